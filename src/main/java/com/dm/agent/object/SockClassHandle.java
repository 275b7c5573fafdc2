package com.dm.agent.object;

import com.dm.agent.base.OutInSocket;
import com.dm.agent.util.Tools;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

/**
 * <p>Title: Socket一端的句柄 </p>
 * <p>Description: 对ObjectOutputStream 和 ObjectInputStream 以及 Socket 的封装
 * 用来处理Socket连接 使用对象流进行数据的传输 </p>
 */

public class SockClassHandle
    extends Socket
    implements OutInSocket {
/**
 * 发送端的流对象
 */
  private ObjectOutputStream output = null;
/**
 * 接收端的流对象
 */
  private ObjectInputStream input = null;

/**
 * 构造函数，进行对象的新建，连接到指定的地址上
 * @param server String 连接到的服务器地址
 * @param port int 连接到的端口
 * @throws IOException
 */
  public SockClassHandle(String server, int port)
      throws Exception {
    super(server, port);
    //新建对应的类
    try {
      output = new ObjectOutputStream(getOutputStream());
      input = new ObjectInputStream(getInputStream());
      input.setObjectInputFilter(SockHandle.FILTER);
    }
    catch (Exception e) {
      super.close();
      throw e;
    }
  }

/**
 * 构造函数，直接通过Socket进行对象构建
 * @param sock Socket
 * @throws IOException
 */
  public SockClassHandle(Socket sock)
      throws Exception {
    super();
    //新建对应的类
    output = new ObjectOutputStream(sock.getOutputStream());
    input = new ObjectInputStream(sock.getInputStream());
    input.setObjectInputFilter(SockHandle.FILTER);
  }

/**
 * 读取一个整型数据
 * @return int
 * @throws IOException
 */
  public int readInt()
      throws Exception {
    return input.readInt();
  }

/**
 * 读取一个对象
 * @return 读取到的对象
 * @throws IOException
 * @throws ClassNotFoundException
 */
  public Object readObject()
      throws Exception {
    return input.readObject();
  }

/**
 * 写入一个整型数据
 * @param intData int
 * @throws IOException
 */
  public void writeInt(int intData)
      throws Exception {
    output.writeInt(intData);
  }

/**
 * 写入一个对象
 * @param object Object
 * @throws IOException
 */
  public void writeObject(Object object)
      throws Exception {
    output.writeObject(object);
  }

/**
 * 发送流输出
 * @throws IOException
 */
  public void flush()
      throws Exception {
    output.flush();
  }

/**
 * 关闭句柄
 * @throws IOException
 */
  public void close() throws IOException {
    IOException error = null;
    try {
      output.close();
    }
    catch (Exception es) {
      Tools.printException(es);
      if (es instanceof IOException) {
        error = (IOException) es;
      }
    }
    try {
      input.close();
      super.close();
    }
    catch (Exception es) {
      Tools.printException(es);
    }
    input = null;
    output = null;
    if (error != null) {
      throw error;
    }
  }
}
