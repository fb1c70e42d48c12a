/*
 * Holds one smart playlist definition: name, result limit, limit unit, sort field and direction,
 * and a list of rules. It is built either empty or from a playlist XML element whose child
 * elements each become a RuleBuilder. The limit-by options live in two static arrays shared by
 * every instance and loaded once by getLimitByValues. getLimitByIndex and setLimitBy need those
 * arrays loaded first; they translate between the stored limitBy string and a position or public
 * value. Sort fields are matched against RuleBuilder's field names.
 */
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
     * Parallel arrays: entry k of limitByValues pairs with entry k of limitByLabels. Both stay
     * null until getLimitByValues runs.
     */
    public static String limitByLabels[] = null;
    public static String limitByValues[] = null;
    String name;
    int limit;
    String limitBy;
    String sortBy;
    boolean ascending;
    List rules;

    public PlaylistData()
    {
        rules = new ArrayList();
        // New playlists default to a limit of 1000.
        limit = 1000;
    }

    public PlaylistData(Node node)
    {
        rules = new ArrayList();
        limit = 1000;
        NamedNodeMap attributes = node.getAttributes();
        // All five attributes must exist: a missing one yields a null node and a
        // NullPointerException. A non-numeric limit throws NumberFormatException.
        name = attributes.getNamedItem("name").getNodeValue();
        limit = Integer.parseInt(attributes.getNamedItem("limit").getNodeValue());
        limitBy = attributes.getNamedItem("limitby").getNodeValue();
        sortBy = attributes.getNamedItem("sortby").getNodeValue();
        // Only the exact string "true" sets ascending; "True" or any other text reads as false.
        ascending = attributes.getNamedItem("ascending").getNodeValue().equals("true");
        NodeList children = node.getChildNodes();
        for(int i = 0; i < children.getLength(); i++)
        {
            Node child = children.item(i);
            // Whitespace text is skipped and every child element becomes a rule.
            if(child.getNodeType() == Node.ELEMENT_NODE)
            {
                RuleBuilder rulebuilder = new RuleBuilder(child);
                rules.add(rulebuilder);
            }
        }

    }

    /**
     * Returns the position of limitBy in limitByLabels, or 0 when no entry matches, for example
     * when limitBy is null. With labels {a, b, c} and limitBy "b" the loop returns 1.
     */
    public int getLimitByIndex()
    {
        int index = 0;
        String labels[] = limitByLabels;
        int count = labels.length;
        for(int k = 0; k < count; k++)
        {
            String label = labels[k];
            if(label.equals(limitBy))
                return index;
            index++;
        }

        return 0;
    }

    public void addRule(RuleBuilder rulebuilder)
    {
        rules.add(rulebuilder);
    }

    /**
     * Finds the value in limitByValues and stores the label at the same position. If the value
     * matches limitByValues[2], limitBy becomes limitByLabels[2]; an unknown value leaves limitBy
     * unchanged.
     */
    public void setLimitBy(String value)
    {
        int index = 0;
        String values[] = limitByValues;
        int count = values.length;
        for(int k = 0; k < count; k++)
        {
            String candidate = values[k];
            if(candidate.equals(value))
            {
                limitBy = limitByLabels[index];
                return;
            }
            index++;
        }

    }

    public String[] getLimitByValues(Context context)
    {
        // Loaded lazily, so the first context passed in fills both arrays for all instances.
        if(limitByValues == null)
        {
            limitByValues = context.getResources().getStringArray(R.array.limitByPublicArray);
            limitByLabels = context.getResources().getStringArray(R.array.limitByArray);
        }
        return limitByValues;
    }

    /**
     * Position of sortBy in RuleBuilder.getFieldNames(), or 0 when it is absent or null.
     */
    public int getSortByIndex()
    {
        int index = 0;
        String fieldNames[] = RuleBuilder.getFieldNames();
        int count = fieldNames.length;
        for(int k = 0; k < count; k++)
        {
            String fieldName = fieldNames[k];
            if(fieldName.equals(sortBy))
                return index;
            index++;
        }

        return 0;
    }

    public void setSortBy(String publicName)
    {
        sortBy = RuleBuilder.displayFieldName(publicName);
    }
}
