// Small replacement (stub) for the outside byte buffer library, written from this project's callers.
package com.ls.pf.base.utils.tools;

import java.util.Arrays;

/**
 * 字节数据缓冲区，按设定的字节序写入和读取整数与字节
 */
public class ByteDataBuffer {
    private byte[] data;
    private int length;
    private int position;
    private boolean inBigEndian = true;

    /**
     * 构造器，创建用于写入的空缓冲区
     */
    public ByteDataBuffer() {
        this.data = new byte[64];
    }

    /**
     * 构造器，创建读取给定字节的缓冲区
     *
     * @param data 要读取的字节
     */
    public ByteDataBuffer(byte[] data) {
        this.data = data;
        this.length = data.length;
    }

    /**
     * 设置是否为大端字节序
     *
     * @param inBigEndian 是否为大端字节序
     */
    public void setInBigEndian(boolean inBigEndian) {
        this.inBigEndian = inBigEndian;
    }

    /**
     * 获取缓冲区中全部字节的副本
     *
     * @return 字节副本
     */
    public byte[] getBytes() {
        return Arrays.copyOf(data, length);
    }

    /**
     * 清空缓冲区
     */
    public void reset() {
        length = 0;
        position = 0;
    }

    /**
     * 写入一个字节
     *
     * @param value 取低8位写入
     */
    public void writeInt8(int value) {
        ensureCapacity(1);
        data[length++] = (byte) value;
    }

    /**
     * 按设定的字节序写入两个字节
     *
     * @param value 取低16位写入
     */
    public void writeInt16(int value) {
        if (inBigEndian) {
            writeInt8(value >> 8);
            writeInt8(value);
        } else {
            writeInt8(value);
            writeInt8(value >> 8);
        }
    }

    /**
     * 写入字节数组
     *
     * @param bytes 字节数组
     */
    public void writeBytes(byte[] bytes) {
        ensureCapacity(bytes.length);
        System.arraycopy(bytes, 0, data, length, bytes.length);
        length += bytes.length;
    }

    /**
     * 读取一个字节
     *
     * @return 无符号值0～255
     */
    public int readInt8() {
        checkRemaining(1);
        return data[position++] & 0xFF;
    }

    /**
     * 按设定的字节序读取两个字节
     *
     * @return 无符号值0～65535
     */
    public int readInt16() {
        int first = readInt8();
        int second = readInt8();
        return inBigEndian ? (first << 8) | second : (second << 8) | first;
    }

    /**
     * 读取指定长度的字节
     *
     * @param len 长度
     * @return 读取的字节
     */
    public byte[] readBytes(int len) {
        checkRemaining(len);
        byte[] bytes = Arrays.copyOfRange(data, position, position + len);
        position += len;
        return bytes;
    }

    private void checkRemaining(int len) {
        if (len < 0 || position + len > length) {
            throw new IndexOutOfBoundsException("Cannot read " + len + " bytes at " + position + " of " + length);
        }
    }

    private void ensureCapacity(int len) {
        if (length + len > data.length) {
            data = Arrays.copyOf(data, Math.max(data.length * 2, length + len));
        }
    }
}
