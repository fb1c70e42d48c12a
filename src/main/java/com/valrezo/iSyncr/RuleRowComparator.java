package com.valrezo.iSyncr;

import java.util.List;

/**
 * Rows compare column by column; ascendingFlags must have one entry per value, in the same order.
 */
public class RuleRowComparator
        implements Comparable<Object>
{
    String tieBreaker;
    List values;
    List ascendingFlags;

    public RuleRowComparator(String s, List list, List list1)
    {
        tieBreaker = null;
        values = null;
        ascendingFlags = null;
        tieBreaker = s;
        values = list;
        ascendingFlags = list1;
    }

    public int compareTo(Object obj)
    {
        RuleRowComparator rulerowcomparator = (RuleRowComparator)obj;
        // A null other row makes this one sort first.
        if(rulerowcomparator != null)
        {
            int i = 0;
            int j = 0;
            java.util.Iterator iterator = values.iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                Comparable comparable = (Comparable)iterator.next();
                try
                {
                    Comparable comparable1 = (Comparable)rulerowcomparator.values.get(j);
                    // Before the direction flip, a null value sorts after a non-null one, and two
                    // nulls are equal.
                    if(comparable != null && comparable1 != null)
                        i = comparable.compareTo(comparable1);
                    else
                    if(comparable == null)
                    {
                        if(comparable1 == null)
                            i = 0;
                        else
                            i = 1;
                    } else
                    {
                        i = -1;
                    }
                    // The first non-zero column decides; a false flag flips it, making that column
                    // descending.
                    if(i != 0)
                    {
                        if(!((Boolean)ascendingFlags.get(j)).booleanValue())
                            i *= -1;
                        break;
                    }
                }
                catch(Exception exception) { }
                j++;
            } while(true);
            // On a full tie the tie-breakers are compared in reverse: tie-breaker "b" sorts before
            // "a".
            if(i == 0)
                return rulerowcomparator.tieBreaker.compareTo(tieBreaker);
            else
                return i;
        } else
        {
            return -1;
        }
    }

    /**
     * Equality means a zero comparison, so the argument must be a RuleRowComparator.
     */
    public boolean equals(Object obj)
    {
        return compareTo(obj) == 0;
    }
}
