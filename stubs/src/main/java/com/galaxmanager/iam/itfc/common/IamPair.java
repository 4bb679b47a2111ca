package com.galaxmanager.iam.itfc.common;

import java.io.Serializable;

/**
 * Stand-in for the IAM SDK: a pair, as a sort column and its direction.
 */
public class IamPair<K, V> implements Serializable
{
    private static final long serialVersionUID = 1L;

    private K first;

    private V second;

     public IamPair()
    {
    }

    public IamPair(K first, V second)
    {
        this.first = first;
        this.second = second;
    }


    public K getFirst()
    {
        return first;
    }

    public void setFirst(K first)
    {
        this.first = first;
    }

    public V getSecond()
    {
        return second;
    }

    public void setSecond(V second)
    {
        this.second = second;
    }
}
