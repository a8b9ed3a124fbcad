package net.daltafen.android.fenmevio.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * This class creates lists of objects.
 */
public class DatasetUtils
{
    /**
     * Generates a list of integers.
     *
     * @param start     number to start.
     * @param interval  interval between each number.
     * @param endNumber number of element to create.
     *
     * @return arraylist of integers.
     */
    public static List<Integer> generateDataset(int start, int interval, int endNumber)
    {
        // endNumber is a count, not a last value. For example, (5, 10, 3) gives [5, 15, 25] and 0
        // gives an empty list.
        List<Integer> result = new ArrayList<>(endNumber);

        for(int i = 0; i < endNumber; i++)
        {
            result.add(start + i * interval);
        }

        return result;
    }
}
