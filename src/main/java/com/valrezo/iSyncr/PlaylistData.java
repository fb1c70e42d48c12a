package com.valrezo.iSyncr;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PlaylistData
{
    /**
     * Both arrays stay null until getLimitByValues loads them; getLimitByIndex and setLimitBy need
     * that call first.
     */
    public static String limitByLabels[] = null;
    public static String limitByValues[] = null;
    String name;
    int limit;
    String limitBy;
    String sortBy;
    boolean ascending;
    List rules;

    /**
     * limit defaults to 1000 when a playlist is built empty.
     */
    public PlaylistData()
    {
        rules = new ArrayList();
        limit = 1000;
    }

    public PlaylistData(Node node)
    {
        rules = new ArrayList();
        limit = 1000;
        NamedNodeMap namednodemap = node.getAttributes();
        // Every attribute must be present; a missing one or a non-numeric limit throws.
        name = namednodemap.getNamedItem("name").getNodeValue();
        limit = Integer.parseInt(namednodemap.getNamedItem("limit").getNodeValue());
        limitBy = namednodemap.getNamedItem("limitby").getNodeValue();
        sortBy = namednodemap.getNamedItem("sortby").getNodeValue();
        ascending = namednodemap.getNamedItem("ascending").getNodeValue().equals("true");
        NodeList nodelist = node.getChildNodes();
        for(int i = 0; i < nodelist.getLength(); i++)
        {
            Node node1 = nodelist.item(i);
            // Type 1 is an element node, so whitespace text is skipped and every child element
            // becomes a rule.
            if(node1.getNodeType() == 1)
            {
                RuleBuilder rulebuilder = new RuleBuilder(node1);
                rules.add(rulebuilder);
            }
        }

    }

    public int getLimitByIndex()
    {
        int i = 0;
        String as[] = limitByLabels;
        int j = as.length;
        for(int k = 0; k < j; k++)
        {
            String s = as[k];
            if(s.equals(limitBy))
                return i;
            i++;
        }

        // 0 is returned when limitBy matches no label, including when it is null.
        return 0;
    }

    public void addRule(RuleBuilder rulebuilder)
    {
        rules.add(rulebuilder);
    }

    /**
     * limitBy holds the label, not the public value: a match at index 2 stores limitByLabels[2].
     * Both arrays must have the same order and length; an unknown value leaves limitBy unchanged.
     */
    public void setLimitBy(String s)
    {
        int i = 0;
        String as[] = limitByValues;
        int j = as.length;
        for(int k = 0; k < j; k++)
        {
            String s1 = as[k];
            if(s1.equals(s))
            {
                limitBy = limitByLabels[i];
                return;
            }
            i++;
        }

    }

    public String[] getLimitByValues(Context context)
    {
        if(limitByValues == null)
        {
            // Loaded once per process from the first context, and both arrays together.
            limitByValues = context.getResources().getStringArray(R.array.limitByPublicArray);
            limitByLabels = context.getResources().getStringArray(R.array.limitByArray);
        }
        return limitByValues;
    }

    public int getSortByIndex()
    {
        int i = 0;
        String as[] = RuleBuilder.getFieldNames();
        int j = as.length;
        for(int k = 0; k < j; k++)
        {
            String s = as[k];
            if(s.equals(sortBy))
                return i;
            i++;
        }

        // 0 is returned when sortBy matches no field name.
        return 0;
    }

    public void setSortBy(String s)
    {
        // sortBy holds what displayFieldName returns, which getSortByIndex looks up in
        // getFieldNames.
        sortBy = RuleBuilder.displayFieldName(s);
    }
}
