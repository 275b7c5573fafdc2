package com.dm.agent.object;

import com.dm.agent.base.OutInSocket;

import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

/**
 *
 * <p>Title: Socket一端的句柄 包含发送端和接收端 </p>
 * <p>Description: 用来处理Socket连接</p>
 */

public class SockHandle
    implements OutInSocket {
/**
 * Socket 对象
 */
  private Socket socket;

/**
 * 发送端的流对象
 */
  private ObjectOutputStream output = null;

/**
 * 接收端的流对象
 */
  private ObjectInputStream input = null;

/**
 * Reads only this program's objects and the java types they carry (numbers, strings, dates,
 * collections); any other class is refused.
 */
  static final ObjectInputFilter FILTER = ObjectInputFilter.Config.createFilter(
      "java.lang.*;java.util.*;java.sql.*;java.math.*;com.dm.**;!*");

/**
 * 构建函数
 * @param server String 连接到的地址的IP
 * @param port int 连接端口
 * @throws IOException
 */
  public SockHandle(String server, int port)
      throws Exception {
    socket = new Socket(server, port);
    try {
      output = new ObjectOutputStream(socket.getOutputStream());
      input = new ObjectInputStream(socket.getInputStream());
      input.setObjectInputFilter(FILTER);
    } catch (Exception e) {
      socket.close();
      throw e;
    }
  }

/**
 * 构建函数
 * @param sock Socket 目前已建立好的连接
 * @throws IOException
 */
  public SockHandle(Socket sock)
      throws Exception {
    super();
    socket = sock;
    output = new ObjectOutputStream(socket.getOutputStream());
    input = new ObjectInputStream(socket.getInputStream());
    input.setObjectInputFilter(FILTER);
  }

/**
 * 设定超时时间
 * @param time int 超时时间
 * @throws SocketException
 */
  public void setSoTimeout(int time)
      throws Exception {
    socket.setSoTimeout(time);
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
 * 流输出
 * @throws IOException
 */
  public void flush()
      throws Exception {
    output.flush();
  }

/**
 * 关闭Socket以及其他的相关流对象
 * @throws IOException
 */
  public void close()
      throws Exception {
    output.close();
    input.close();
    socket.close();
    input = null;
    output = null;
    socket = null;
  }
}
