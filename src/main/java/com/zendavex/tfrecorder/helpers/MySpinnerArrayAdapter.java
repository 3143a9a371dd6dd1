/*
 * Builds spinner adapters whose list may start with a placeholder row, either a hint label or the
 * spinner_item_nessuna_scelta string, and draws rows from the spinner_item layout. getInstance
 * copies the given objects behind the placeholder, so real items sit one position later. getItem
 * hides the placeholder by returning null. The closed view prints domain objects through the model
 * printers, while the dropdown shows plain toString text.
 */
package com.zendavex.tfrecorder.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.model.DomainObject;
import com.zendavex.tfrecorder.model.TFRecorderModelDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MySpinnerArrayAdapter extends ArrayAdapter<Object> {
    private final Context context;
    private final String option;
    private List<Object> itemList;

    public static final String WITH_NO_VALUE_CHOICE = "with_no_value";
    public static final String WITH_HINT = "with_hint";

    /**
     * Loads a string array resource and a hint string resource, then wraps them with WITH_HINT in
     * the platform dropdown item layout.
     */
    public static ArrayAdapter<Object> getArrayAdapterWithHint(Context context, int arrayID, int hintID) {
        String[] array = context.getResources().getStringArray(arrayID);
        String hintLabel = context.getResources().getString(hintID);
        return ( MySpinnerArrayAdapter.getInstance(context, android.R.layout.simple_spinner_dropdown_item,
                Arrays.asList(array), MySpinnerArrayAdapter.WITH_HINT, hintLabel) );
    }

    /**
     * Same as the overload above, but takes an existing list of any element type.
     */
    public static ArrayAdapter<Object> getArrayAdapterWithHint(Context context, List<?> array, int hintID) {
        String hintLabel = context.getResources().getString(hintID);
        return ( MySpinnerArrayAdapter.getInstance(context, android.R.layout.simple_spinner_dropdown_item,
                array, MySpinnerArrayAdapter.WITH_HINT, hintLabel) );
    }

    private MySpinnerArrayAdapter(Context context, int textViewResourceId,
                                  List<Object> objects, String option) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.option = option;
        this.itemList = objects;
    }

    public static MySpinnerArrayAdapter getInstance(Context context, int textViewResourceId,
                                                    List<?> objects, String option, String hintLabel) {

        // A new list is always built, so the caller's list never receives the placeholder.
        // Example: objects [a, b] with WITH_HINT and label "Choose" give ["Choose", a, b];
        // getItem(0) is null and getItem(1) is a.
        List<Object> localList = new ArrayList<>();

        // A null option adds no placeholder and leaves positions unchanged. Any option other than
        // the two constants makes this method return null instead of an adapter.
        if (option != null) {
            switch (option) {
                case MySpinnerArrayAdapter.WITH_NO_VALUE_CHOICE:
                    localList.add(context.getResources().getString(R.string.spinner_item_nessuna_scelta));
                    break;
                case MySpinnerArrayAdapter.WITH_HINT:
                    localList.add(hintLabel);
                    break;
                default:
                    return null;
            }
        }

        for (Object obj : objects) {
            localList.add(obj);
        }

        return (new MySpinnerArrayAdapter(context, textViewResourceId, localList, option));
    }

    @Override
    public boolean isEnabled(int position) {

        return super.isEnabled(position);

    }


    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {

        View rowView = convertView;
        TextView v = null;
        // Inflates spinner_item only when no recycled view is given; otherwise the text view
        // inside the recycled row is reused.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.spinner_item, null);
            // Find the TextView in the inflated XML to populate it with data
            v = (TextView) rowView.findViewById(R.id.spinner_item_text_view);

        } else v =(TextView) rowView.findViewById(R.id.spinner_item_text_view);

        // Reads the raw list, so position 0 shows the placeholder text even though getItem(0)
        // returns null.
        v.setText(itemList.get(position).toString());

                                // SE POSITION E' ZERO E OPTION E' WITH_NO_VALUE_CHOICE O WITH_HINT, CAMBIARE IL COLORE VISTO CHE E' UN ELEMENTO
                                // NON VALIDO MA PER UNA CHOICE NON E' PROPRIO UN ERRORE GRAVE

        if (position == 0 && option != null && (option.equals(WITH_NO_VALUE_CHOICE) || option.equals(WITH_HINT))) {
            v.setTypeface(null, Typeface.ITALIC);
            v.setTextColor(context.getResources().getColor(R.color.colorMediumGrey));
        } else {
            // Other rows set normal black explicitly because a recycled view may still carry the
            // italic grey of the placeholder row.
            v.setTypeface(null, Typeface.NORMAL);
            v.setTextColor(context.getResources().getColor(R.color.colorBlack));
        }


        return v;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        TextView v = null;

        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.spinner_item, null);
        }

        // Find the TextView in the inflated XML to populate it
        v = (TextView) rowView.findViewById(R.id.spinner_item_text_view);


        Object item = itemList.get(position);

        // The placeholder string and any other item that is not a DomainObject fail the cast and
        // reach the ClassCastException handler, which prints toString.
        try {

            // ProvaTarget, Esercizio e PersonalBest vengono stampati con il relativo PrintDomObjDetails
            DomainObject domObject = (DomainObject) itemList.get(position);
            String tipoDomObjTDE = TFRecorderModelDescriptor.getSuperClass(domObject.getClasseName());

            // The superclass name looked up from the object's class name picks the printer. The
            // three listed kinds use PrintDomObjDetails.getInstance for that class name, printing
            // the complete form of the formatted meta map; every other domain object uses its own
            // prtDomObjString.
            switch (tipoDomObjTDE) {
                case "ProvaTarget":
                case "Esercizio":
                case "PersonalBest":
                    v.setText( PrintDomObjDetails.getInstance(domObject.getClasseName()).printDomObj( domObject.getFormattedMetaMap(), true ) );
                    break;
                default:
                    v.setText(((DomainObject) (item)).prtDomObjString());

            }

        } catch (ClassCastException e) {
            v.setText(item.toString());
        }


                        //  SE POSITION E' ZERO E OPTION E' WITH_NO_VALUE_CHOICE O WITH_HINT, CAMBIARE IL COLORE VISTO CHE E' UN ELEMENTO
                        // NON VALIDO MA PER UNA CHOICE NON E' PROPRIO UN ERRORE GRAVE

        if (position == 0 && option != null && (option.equals(WITH_NO_VALUE_CHOICE) || option.equals(WITH_HINT))) {
            v.setTypeface(null, Typeface.ITALIC);
            v.setTextColor(context.getResources().getColor(R.color.colorMediumGrey));
        } else {
            // Resets the style explicitly for recycled rows, for the same reason as in
            // getDropDownView.
            v.setTypeface(null, Typeface.NORMAL);
            v.setTextColor(context.getResources().getColor(R.color.colorBlack));
        }

        return rowView;
    }

    @Override
    public Object getItem(int position) {

        // Callers that read items through getItem, such as a Spinner's selected-item lookup, get
        // null while the placeholder is selected.
        if (position == 0 && option != null && (option.equals(WITH_NO_VALUE_CHOICE) || option.equals(WITH_HINT))) {
            return null;
        }
        return itemList.get(position);

    }


}
