/*
 * Holds one smart-playlist rule (field, operation, value and required flag) and builds the view
 * that edits it. createView inflates the layout once and fills the field and operation spinners.
 * It then shows a text box, a date picker or nothing, according to SongStore's type code for the
 * field. Among the owning PlaylistData's rules, the active one is expanded and the others show a
 * summary button. readValues copies the widgets back into the fields. The label arrays are static,
 * loaded once from resources and shared by all rules.
 */
package com.valrezo.iSyncr;

import android.content.Context;
import android.text.InputType;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class RuleBuilder
{
    /**
     * Labels and internal keys are parallel arrays: one index gives both a field's label and its
     * key, so each lookup walks one array and reads the other. Both stay null until loadFieldNames
     * runs, and the operation pair works the same way.
     */
    public static String[] publicFieldNames = null;
    public static String[] fieldNames = null;
    public static String[] publicOperationNames = null;
    public static String[] operationNames = null;
    /**
     * Operation sets are chosen by SongStore field type: 1 for numbers, 2 for dates (range only),
     * 3 for booleans, and any other type gets the string set.
     */
    public static final String[] numberOperations = new String[] {"is", "isGreater", "isLess"};
    public static final String[] booleanOperations = new String[] {"is", "isNot"};
    public static final String[] rangeOperations = new String[] {"isGreater", "isLess"};
    public static final String[] stringOperations = new String[] {"is", "contains", "doesNotContain"};
    public String field;
    public String operation;
    public String[] operations;
    public String[] operationLabels;
    /**
     * Holds text for text and number rules and seconds since the epoch, as a string, for date
     * rules. Boolean rules hold "1", and their yes or no is kept in operation.
     */
    public String value;
    public boolean required;
    public View view = null;
    public LinearLayout buildRuleLayout = null;
    public Button activateButton = null;
    /**
     * Type code from SongStore.getFieldType (0 text, 1 number, 2 date, 3 boolean); it stays -1
     * until a view sets it.
     */
    public int valueType = -1;
    Context context = null;
    public PlaylistData owner = null;
    public boolean activated = true;

    public RuleBuilder(boolean required, String field, String operation, String value)
    {
        super();
        setValues(required, field, operation, value);
    }

    /**
     * All four attributes must be present, since a missing one makes getNamedItem return null and
     * the constructor throw. required is true only for the exact text "true".
     */
    public RuleBuilder(Node xmlRule)
    {
        super();
        NamedNodeMap attributes = xmlRule.getAttributes();
        required = attributes.getNamedItem("required").getNodeValue().equals("true");
        field = attributes.getNamedItem("field").getNodeValue();
        operation = attributes.getNamedItem("operation").getNodeValue();
        value = attributes.getNamedItem("value").getNodeValue();
    }

    /**
     * Converts the picked day to whole seconds since the epoch. Calendar.getInstance starts at now
     * and set changes only the date, so the result carries the current time of day: picking a day
     * at 14:30 gives that day at 14:30.
     */
    private static String dateFromPicker(DatePicker date)
    {

        int year = date.getYear();
        int month = date.getMonth();
        int day = date.getDayOfMonth();

        final Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        return calendar.getTimeInMillis() / 1000 + "";
    }

    /**
     * Maps a display label back to its internal key by shared index, or returns null when the
     * label is unknown. loadFieldNames must have run first.
     */
    public static String displayFieldName(String publicName)
    {
        String name = null;
        int index = 0;
        for (String pubName: publicFieldNames)
        {
            if (pubName.equals(publicName))
            {
                name = fieldNames[index];
                break;
            }
            index++;
        }
        return name;
    }

    /**
     * Selects the input for the type, then loads the stored value into it. Text and number rules
     * get the raw text, date rules get the picker set from seconds, and boolean rules have no
     * input.
     */
    private void showValueInput(int type)
    {
        setValueType(type);
        setupOperationSpinner();
        EditText valueRef = (EditText)view.findViewById(R.id.value);
        DatePicker valueDateRef = (DatePicker)view.findViewById(R.id.dateValue);
        switch (valueType)
        {
            case 0:
                valueRef.setText(value);
                break;
            case 1:
                valueRef.setText(value);
                break;
            case 2:
                setPickerDate(value, valueDateRef);
                break;
            case 3:
                break;
            default:
                break;
        }
    }

    /**
     * The spinner position indexes fieldNames because the adapter lists publicFieldNames in the
     * same order. Changing the field swaps the input and the operation list but keeps the current
     * value text.
     */
    void onFieldSelected(AdapterView parent, View view, int position, long id)
    {
        field = fieldNames[position];
        setValueType(SongStore.getFieldType(SongStore.toColumnName(field)));
    }

    /**
     * Shows a seconds-since-epoch string on the picker. A value that does not parse (null, empty
     * or text) falls back to now. If the picker throws on the resulting date, it is set to today
     * instead.
     */
    private static void setPickerDate(String dateInSeconds, DatePicker picker)
    {
        Long secondsLong = 0L;
        try
        {
            secondsLong = Long.parseLong(dateInSeconds);
        }
        catch (Throwable th)
        {
            secondsLong = Calendar.getInstance().getTimeInMillis() / 1000;
        }

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(secondsLong * 1000);

        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        try
        {
            picker.updateDate(year, month, day);
        }
        catch (Exception e)
        {
            secondsLong = Calendar.getInstance().getTimeInMillis() / 1000;
            cal = Calendar.getInstance();
            cal.setTimeInMillis(secondsLong * 1000);

            year = cal.get(Calendar.YEAR);
            month = cal.get(Calendar.MONTH);
            day = cal.get(Calendar.DAY_OF_MONTH);
            picker.updateDate(year, month, day);
        }
    }

    private void setValues(boolean required, String field, String operation, String value)
    {
        this.required = required;
        this.field = field;
        this.operation = operation;
        this.value = value;
    }

    public static String[] loadFieldNames(Context context)
    {
        if (publicFieldNames == null)
        {
            publicFieldNames = context.getResources().getStringArray(R.array.ruleFieldsPublicArray);
            fieldNames = context.getResources().getStringArray(R.array.ruleFieldsArray);
        }
        return publicFieldNames;
    }

    /**
     * Builds the value text for a summary. Boolean rules show fixed text chosen by the operation.
     * Date rules format the stored seconds with the device date format, which needs a numeric
     * value; readValues stores picker seconds just before showSummary calls this. Other types show
     * the value unchanged.
     */
    private String formatValue(String originalValue)
    {

        if (valueType == 3)
        {
            return operation.equals("is") ? "Is True" : "Is False";
        }
        else if (valueType == 2)
        {
            // Dates are stored in seconds
            return DateFormat.getDateFormat(context).format(new Date(Long.parseLong(originalValue) * 1000));
        }
        return originalValue;
    }

    /**
     * Shows the widget for the type and rebuilds the operation spinner for the current field. It
     * needs view and context, so it works only after createView has inflated the layout.
     */
    private void setValueType(int type)
    {
        valueType = type;
        setupOperationSpinner();
        AutoCompleteTextView valueRef = (AutoCompleteTextView)view.findViewById(R.id.value);
        DatePicker valueDateRef = (DatePicker)view.findViewById(R.id.dateValue);
        switch (valueType)
        {
            case 0:
                valueRef.setVisibility(View.VISIBLE);
                valueRef.setInputType(InputType.TYPE_CLASS_TEXT);
                valueDateRef.setVisibility(View.GONE);
                // Type 0 fills autocomplete suggestions from the field column's distinct stored
                // values. The SongStore constructor waits while another store is open, so closing
                // in finally keeps later stores from waiting forever. Android treats a threshold
                // of 0 as 1.
                SongStore store = new SongStore(context);
                try
                {
                    valueRef.setAdapter(store.createValueAdapter(context, field));
                    valueRef.setThreshold(0);
                }
                finally
                {
                    store.close();
                }
                break;
            case 1:
                valueRef.setVisibility(View.VISIBLE);
                valueRef.setInputType(InputType.TYPE_CLASS_PHONE);
                valueRef.setThreshold(25);
                valueDateRef.setVisibility(View.GONE);
                break;
            case 2:
                valueRef.setVisibility(View.GONE);
                valueDateRef.setVisibility(View.VISIBLE);
                valueRef.setThreshold(25);
                break;
            case 3:
                valueRef.setVisibility(View.GONE);
                valueDateRef.setVisibility(View.GONE);
                valueRef.setThreshold(25);
            default:
            case -1:
                break;
        }
    }

    private String publicFieldName(String fieldName)
    {
        String name = "";
        int index = 0;
        for (String fName: fieldNames)
        {
            if (fName.equals(fieldName))
            {
                name = publicFieldNames[index];
                break;
            }
            index++;
        }
        return name;
    }

    private String publicOperationName(String operationName)
    {
        String name = "";
        int index = 0;
        for (String oName: operationNames)
        {
            if (oName.equals(operationName))
            {
                name = publicOperationNames[index];
                break;
            }
            index++;
        }
        return name;
    }

    public static String[] getFieldNames()
    {
        return fieldNames;
    }

    /**
     * Expands this rule and turns every other rule in the owner's list into a summary. Doing so
     * also saves those rules' widget values into their fields. showSummary skips rules whose view
     * was never built.
     */
    final void collapseOthers()
    {
        for (RuleBuilder rule: (List<RuleBuilder>) owner.rules)
        {
            if (rule == this)
            {
                // expand
                activateButton.setVisibility(View.GONE);
                buildRuleLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                // shrink
                rule.showSummary();
            }
        }
    }

    /**
     * Picks the operation set and labels from the field's type. An unknown field maps to column ""
     * and type 0, so it gets string operations. Boolean rules label their two operations Yes and
     * No directly; other labels come from publicOperationName.
     */
    private void loadOperations(String field)
    {
        String[] opsArray = stringOperations;
        int type = SongStore.getFieldType(SongStore.toColumnName(field));
        switch (type)
        {
            case 1:
                opsArray = numberOperations;
                break;
            case 2:
                opsArray = rangeOperations;
                break;
            case 3:
                opsArray = booleanOperations;
                break;
            default:
                opsArray = stringOperations;
                break;
        }
        operations = opsArray;
        operationLabels = new String[operations.length];
        if (type == 3)
        {
            operationLabels[0] = "Yes";
            operationLabels[1] = "No";
        }
        else
        {
            {
                int i = 0;
                for (String op: operations)
                {
                    operationLabels[i] = publicOperationName(op);
                    i++;
                }
            }
        }
    }

    /**
     * The adapter shows labels, but the selection is found by matching the internal key, which
     * relies on both arrays sharing indexes. An unmatched field leaves the first entry selected.
     */
    private void setupFieldSpinner()
    {
        Spinner spinner = (Spinner)view.findViewById(R.id.field);
        spinner.setOnTouchListener(new HideKeyboardOnTouchListener(this));
        spinner.setOnItemSelectedListener(new SpinnerItemSelectedListener(this));

        ArrayAdapter<String> fieldAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, loadFieldNames(context));
        fieldAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(fieldAdapter);
        final String[] fieldNames = getFieldNames();
        int fieldIndex = 0;
        for (String binFieldName: fieldNames)
        {
            if (binFieldName.equals(field))
            {
                spinner.setSelection(fieldIndex);
                break;
            }
            fieldIndex++;
        }
    }

    /**
     * Rebuilds the operation list whenever the field or type changes and reselects the current
     * operation. If that operation is not in the new list, the first entry stays selected.
     */
    private void setupOperationSpinner()
    {
        Spinner spinner = (Spinner)view.findViewById(R.id.operation);
        spinner.setOnTouchListener(new HideKeyboardOnTouchListenerAlt(this));
        spinner.setOnItemSelectedListener(new SelectedItemListener(this));
        loadOperations(field);

        ArrayAdapter<String> opAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, operationLabels);
        opAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(opAdapter);
        final String[] opNames = operations;
        int opIndex = 0;
        for (String binOpName: opNames)
        {
            if (binOpName.equals(operation))
            {
                spinner.setSelection(opIndex);
                break;
            }
            opIndex++;
        }
    }

    private void loadOperationNames()
    {
        if (publicOperationNames == null)
        {
            publicOperationNames = context.getResources().getStringArray(R.array.ruleOperationsPublicArray);
            operationNames = context.getResources().getStringArray(R.array.ruleOperationsArray);
        }
    }

    /**
     * Builds the view only on the first call. Later calls return the cached view and ignore the
     * new context and data until reset. field must be non-null because its column name is looked
     * up.
     */
    public View createView(Context context, PlaylistData data)
    {
        if (view == null)
        {
            owner = data;
            this.context = context;
            LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = li.inflate(R.layout.rule_builder, null);
            setupFieldSpinner();
            // Operation names must be loaded before setValueType, which builds the operation
            // spinner and looks up labels in them.
            loadOperationNames();
            setValueType(SongStore.getFieldType(SongStore.toColumnName(field)));
            // Set these before collapseOthers or showSummary: collapseOthers uses them directly,
            // and showSummary does nothing while activateButton is null.
            activateButton = (Button)view.findViewById(R.id.activate);
            buildRuleLayout = (LinearLayout)view.findViewById(R.id.build_rule);
            showValueInput(valueType);
            ((CheckBox)view.findViewById(R.id.required)).setChecked(required);
            activateButton.setOnClickListener(new RuleBuilderClickListener(this));
            if (activated)
            {
                collapseOthers();
            }
            else
            {
                showSummary();
            }
        }
        return view;
    }

    /**
     * Drops the view and context so the next createView inflates a fresh layout that opens
     * expanded. Field, operation, value and owner are kept.
     */
    public void reset()
    {
        view = null;
        buildRuleLayout = null;
        activateButton = null;
        context = null;
        activated = true;
    }

    /**
     * Saves the widgets into the fields, hides the editor and puts a one-line summary on the
     * activate button. With labels "Rating" and "is greater than" and value 3, the text is "Rating
     * is greater than 3", or "Rating 3 is greater than" when the value goes first. Boolean rules
     * show the label, " = " and Yes or No.
     */
    public void showSummary()
    {
        if (activateButton != null)
        {
            readValues();
            activateButton.setVisibility(View.VISIBLE);
            buildRuleLayout.setVisibility(View.GONE);
            String fName = publicFieldName(field);
            String oName = publicOperationName(operation);
            String vValue = formatValue(value);
            // Some languages place the value before the operation
            if (DisplayOptions.valueBeforeOperation)
            {
                if (valueType == 3)
                {
                    String boolVal = operation.equals("is") ? context.getString(R.string.Yes) :
                                     context.getString(R.string.No);
                    activateButton.setText(fName + " = " + boolVal);
                }
                else
                {
                    activateButton.setText(fName + " " + vValue + " " + oName);
                }
            }
            else
            {
                if (valueType == 3)
                {
                    String boolVal = operation.equals("is") ? context.getString(R.string.Yes) :
                                     context.getString(R.string.No);
                    activateButton.setText(fName + " = " + boolVal);
                }
                else
                {
                    activateButton.setText(fName + " " + oName + " " + vValue);
                }
            }
        }
    }

    /**
     * Copies the widget state into value and required, and needs the built view. Boolean rules
     * store "1", date rules store seconds from the picker, and others store the typed text,
     * trimmed.
     */
    public void readValues()
    {
        if (valueType == 3)
        {
            value = "1";
        }
        else if (valueType == 2)
        {
            value = dateFromPicker((DatePicker)view.findViewById(R.id.dateValue));
        }
        else
        {
            value = ((EditText)view.findViewById(R.id.value)).getText().toString();
        }
        value = value.trim();
        required = ((CheckBox)view.findViewById(R.id.required)).isChecked();
    }
}
