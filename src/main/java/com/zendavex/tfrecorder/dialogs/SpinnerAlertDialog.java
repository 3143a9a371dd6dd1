/*
 * Shows a list of items, lets the user pick one and returns the picked item to the caller. All
 * inputs come from the parameter map: the items as an object array, an option string handed to
 * MySpinnerArrayAdapter, and an optional position to scroll to. setView places the whole inflated
 * layout, list included, in the custom title. Since the dialog adds no buttons, tapping an item is
 * the only way to send a result.
 */
package com.zendavex.tfrecorder.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.helpers.MySpinnerArrayAdapter;

import java.util.Arrays;

public class SpinnerAlertDialog extends AlertDialog {
    //Key dei vari valori passati al fragment
    public static final String ARRAY_OF_ITEMS="array_of_items" ;
    public static final String ITEM_POSITION="item_position" ;  // item da evidenziare
    public static final String SPINNER_OPTION="spinner_option" ;

    private TextView mTitleTxVw;

    /**
     * The preset or last picked position; each pick also writes it back into the parameter map.
     */
    private int itemPosition;



    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // setUpInputForm does nothing, so fresh and restored creation behave alike. Returning null
        // leaves the content to onCreateDialog.
        if (savedInstanceState == null) {
            setUpInputForm();
        }
        return null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    protected void  setView(final androidx.appcompat.app.AlertDialog.Builder builder) {
        View view =  LayoutInflater.from(getContext())
                .inflate(R.layout.dialog_spinner,null);

        mTitleTxVw = view.findViewById(R.id.spinner_dialog_title);
        mTitleTxVw.setText(getTitle());
        // The layout is used as the custom title, not as the content view, so both the title text
        // and the list sit in the title area.
        builder.setCustomTitle(view);


        ListView listView = view.findViewById(R.id.alert_dialog_spinner_list_view);

        String spinnerOption = (String) getAltriPar().get(SPINNER_OPTION);

        // The ARRAY_OF_ITEMS value must be an array of a reference type, since it is cast to
        // Object[] before Arrays.asList wraps it as a fixed-size list.
        listView.setAdapter(MySpinnerArrayAdapter.getInstance(getContext(),
                R.layout.spinner_item,
                Arrays.asList((Object[])getAltriPar().get(ARRAY_OF_ITEMS)),
                spinnerOption,
                null));


        if(getAltriPar().get(ITEM_POSITION) != null){
            itemPosition = (Integer)getAltriPar().get(ITEM_POSITION);
            // Scrolls the list to the preset position.
            listView.setSelection(itemPosition);
        }

        // cod x linea sottile grigia
        int[] colors = {getResources().getColor(R.color.colorLowGrey),
                getResources().getColor(R.color.colorDarkGrey),
                getResources().getColor(R.color.colorLowGrey)};
        // The gradient runs light grey, dark grey, light grey across each divider; the 2 below
        // sets its thickness in pixels.
        GradientDrawable gradientDrawable = new GradientDrawable
                (GradientDrawable.Orientation.RIGHT_LEFT, colors);


        listView.setDivider(gradientDrawable);
        listView.setDividerHeight(2);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MySpinnerArrayAdapter arrayAdapter = (MySpinnerArrayAdapter) parent.getAdapter();
                Object valueAtPosition = arrayAdapter.getItem(position);
                // Because setView reads ITEM_POSITION, rebuilding the view from this same map
                // scrolls to the last choice. The result sent is the adapter's item at the clicked
                // position.
                itemPosition = position;
                // Place position in arguments
                getAltriPar().put(ITEM_POSITION, itemPosition);
                sendResult(Activity.RESULT_OK, valueAtPosition);
            }
        });

    }



    @Override
    protected void setTitle(androidx.appcompat.app.AlertDialog.Builder builder) {
        // The title is already set in setView, so nothing is added here.
        return;
    }

    private void setUpInputForm() {
        return;
    }

    @Override
    protected void setMessage(androidx.appcompat.app.AlertDialog.Builder builder) {
        builder.setMessage(null);
    }




    @Override
    protected void setButton(androidx.appcompat.app.AlertDialog.Builder builder) {

    }

}
