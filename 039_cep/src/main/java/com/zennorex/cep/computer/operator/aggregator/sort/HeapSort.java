package com.zennorex.cep.computer.operator.aggregator.sort;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Heap over a list for top-N selection: the root is the element that sorts last under the
 * comparator, so a better candidate replaces it through setRoot. sort() then orders the list
 * by the comparator in place.
 */
public class HeapSort<T>
{
    private final List<T> data;

    private final Comparator<? super T> comparator;

    public HeapSort(List<T> data, Comparator<? super T> comparator)
    {
        this.data = data;
        this.comparator = comparator;
        for (int i = data.size() / 2 - 1; i >= 0; i--)
        {
            siftDown(i, data.size());
        }
    }

    public T root()
    {
        return data.isEmpty() ? null : data.get(0);
    }

    public void setRoot(T value)
    {
        data.set(0, value);
        siftDown(0, data.size());
    }

    public void sort()
    {
        for (int end = data.size() - 1; end > 0; end--)
        {
            Collections.swap(data, 0, end);
            siftDown(0, end);
        }
    }

    public List<T> getResultList()
    {
        return data;
    }

    private void siftDown(int index, int size)
    {
        int parent = index;
        while (true)
        {
            int largest = parent;
            int left = 2 * parent + 1;
            int right = left + 1;
            if (left < size && comparator.compare(data.get(left), data.get(largest)) > 0)
            {
                largest = left;
            }
            if (right < size && comparator.compare(data.get(right), data.get(largest)) > 0)
            {
                largest = right;
            }
            if (largest == parent)
            {
                return;
            }
            Collections.swap(data, parent, largest);
            parent = largest;
        }
    }
}
