/*
 * Read and write interface for one end of the agent's socket link; every operation may throw any
 * Exception.
 */
package com.dm.agent.base;

/**
 * <p>Title: 套接字一端的读写接口 </p>
 * <p>Description: 以对象流传送整数和对象</p>
 */
public interface OutInSocket {
  public int readInt() throws Exception;

  public Object readObject() throws Exception;

  public void writeInt(int intData) throws Exception;

  public void writeObject(Object object) throws Exception;

  public void flush() throws Exception;

  public void close() throws Exception;
}
