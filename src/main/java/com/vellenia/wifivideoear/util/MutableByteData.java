/*
 * A growable byte buffer: bytes are appended at the end, single bytes or ranges are removed by
 * shifting the tail left, and getByteData returns a copy of the used part. Only the first size
 * bytes of elementData are valid; anything beyond is leftover. Capacity grows by half of the
 * current length, or straight to the needed size if that is larger, and the first growth from the
 * shared empty array goes to at least 10.
 */
package com.vellenia.wifivideoear.util;

import java.util.Arrays;

public final class MutableByteData{
    
    /**
     * Compared by identity in ensureCapacityInternal to recognise a buffer with no storage yet;
     * new MutableByteData(0) and reset() also use it.
     */
    private static final byte[] DEFAULTCAPACITY_EMPTY_ELEMENTDATA = {};
    
    private static final int DEFAULT_CAPACITY = 10;
    
    private int size;

    private transient byte[] elementData;
    
    public MutableByteData() {
            this.elementData = DEFAULTCAPACITY_EMPTY_ELEMENTDATA;
    }
    public MutableByteData(int initialCapacity) {
        if (initialCapacity > 0) {
                this.elementData = new byte[initialCapacity];
        } else if (initialCapacity == 0) {
                this.elementData = DEFAULTCAPACITY_EMPTY_ELEMENTDATA;
        } else {
            throw new IllegalArgumentException("Illegal Capacity: "+ initialCapacity);
        }
    }
    
    public MutableByteData append (byte b){
        // On an empty buffer the need becomes max(10, 1) = 10, and grow turns capacity 0 into 10.
        ensureCapacityInternal(size + 1);
        elementData[size++] = b;
        return this;
    }
    
    public MutableByteData append(byte[] bs){
        int bsSize = bs.length;
        ensureCapacityInternal(size + bsSize);
        // Copies the whole array after capacity is ensured; a null array fails at bs.length.
        System.arraycopy(bs, 0, elementData, size, bsSize);
        size += bsSize;
        return this;
    }
    
    
    public byte remove(int index) {
        if (index >= size)
            throw new IndexOutOfBoundsException("Index: "+index+", Size: "+size);
        byte[] es = elementData;

        byte oldValue = es[index];

        // Bytes after index shift left by one: with size 5 and index 1, three bytes move.
        int numMoved = size - index - 1;
        if (numMoved > 0)
            System.arraycopy(es, index+1, es, index, numMoved);

        size--;

        return oldValue;
    }
    
    public void removeRange(int fromIndex, int toIndex) {
        if (toIndex < fromIndex) {
            throw new IndexOutOfBoundsException("toIndex < fromIndex");
        }
        // toIndex is exclusive: with size 8, removing [2, 5) moves 3 bytes from index 5 to 2 and
        // leaves size 5.
        int numMoved = size - toIndex;
        System.arraycopy(elementData, toIndex, elementData, fromIndex,
                numMoved);

        size -= (toIndex - fromIndex);
    }
    
    public byte[] getByteData(){
        int size = this.size;
        // Returns a new array sized exactly to the content, so later edits to the buffer do not
        // reach the caller.
        byte[] bs = new byte[size];
        System.arraycopy(elementData, 0, bs, 0, size);
        return bs;
    }
    
    public int getSize(){
            return this.size;
    }
    
    /**
     * Drops the content and replaces the storage with a new array of the requested capacity.
     */
    public void reset(int initialCapacity) {
        this.size = 0;
        if (initialCapacity > 0) {
                this.elementData = new byte[initialCapacity];
        } else if (initialCapacity == 0) {
                this.elementData = DEFAULTCAPACITY_EMPTY_ELEMENTDATA;
        } else {
            throw new IllegalArgumentException("Illegal Capacity: "+initialCapacity);
        }
    }
    public void reset() {
        this.elementData = DEFAULTCAPACITY_EMPTY_ELEMENTDATA;
        this.size = 0;
    }
    
    private void ensureCapacityInternal(int minCapacity) {
            ensureExplicitCapacity(elementData == DEFAULTCAPACITY_EMPTY_ELEMENTDATA? 
                            Math.max(DEFAULT_CAPACITY, minCapacity): minCapacity);
    }
    private void ensureExplicitCapacity(int minCapacity) {
            if (minCapacity - elementData.length > 0)
                    grow(minCapacity);
    }
    private static final int MAX_ARRAY_SIZE = Integer.MAX_VALUE - 8;
    private void grow(int minCapacity) {
        int oldCapacity = elementData.length;
        // Growth by half: 10 becomes 15, then 22, then 33.
        int newCapacity = oldCapacity + (oldCapacity >> 1);
        if (newCapacity - minCapacity < 0)
                newCapacity = minCapacity;
        if (newCapacity - MAX_ARRAY_SIZE > 0)
                newCapacity = hugeCapacity(minCapacity);
        elementData = Arrays.copyOf(elementData, newCapacity);
    }
    
    private static int hugeCapacity(int minCapacity) {
        // A negative request means size plus the added length overflowed int.
        if (minCapacity < 0)
                throw new OutOfMemoryError();
        return (minCapacity > MAX_ARRAY_SIZE) ?
                        Integer.MAX_VALUE :
                        MAX_ARRAY_SIZE;
    }

}
