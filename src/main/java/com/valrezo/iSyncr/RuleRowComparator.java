/*
 * Sort key for one row. It compares its list of Comparable column values in order against another
 * instance's and stops at the first column that differs. The sign is flipped for columns whose
 * ascending flag is false. When every column matches, it falls back to the tie-breaker strings.
 * equals is defined as compareTo returning 0.
 */
package com.valrezo.iSyncr;

import java.util.List;

public class RuleRowComparator
        implements Comparable<Object>
{
    String tieBreaker;
    List values;
    List ascendingFlags;

    public RuleRowComparator(String tieBreaker, List values, List ascendingFlags)
    {
        this.tieBreaker = tieBreaker;
        this.values = values;
        this.ascendingFlags = ascendingFlags;
    }

    public int compareTo(Object obj)
    {
        RuleRowComparator other = (RuleRowComparator)obj;
        if(other != null)
        {
            int result = 0;
            int column = 0;
            java.util.Iterator iterator = values.iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                Comparable value = (Comparable)iterator.next();
                try
                {
                    Comparable otherValue = (Comparable)other.values.get(column);
                    // In an ascending column a null sorts after any non-null value. Comparing null
                    // with "x" gives 1, and "x" with null gives -1.
                    if(value != null && otherValue != null)
                        result = value.compareTo(otherValue);
                    else
                    if(value == null)
                    {
                        if(otherValue == null)
                            result = 0;
                        else
                            result = 1;
                    } else
                    {
                        result = -1;
                    }
                    if(result != 0)
                    {
                        // The flag is read as a Boolean; a descending column negates the result,
                        // turning 1 into -1.
                        if(!(Boolean)ascendingFlags.get(column))
                            result *= -1;
                        break;
                    }
                }
                catch(Exception exception) { }
                column++;
            } while(true);
            // The tie-breaker is compared other-to-this, so tied rows come out in descending
            // tie-breaker order. With this "a" and other "b" the result is positive.
            if(result == 0)
                return other.tieBreaker.compareTo(tieBreaker);
            else
                return result;
        } else
        {
            // A null argument yields -1.
            return -1;
        }
    }

    public boolean equals(Object obj)
    {
        return compareTo(obj) == 0;
    }
}
