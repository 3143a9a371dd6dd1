/*
 * Pages through a list of domain objects, one management page each, supplied by
 * GestDomOBjPagerAdapter from the list and the extra arguments. newInstance packs the start index,
 * list and extra arguments into the fragment arguments, and onCreate reads them back. onCreateView
 * replaces those values with saved state when present, then either reports an empty list to the
 * host or clamps the index, titles the activity and wires the pager. Each page change updates the
 * index and title and notifies the host, which must implement OnFragmentGestDomObjViewPager or
 * onAttach throws.
 */
package com.zendavex.tfrecorder.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.layout.GestDomOBjPagerAdapter;
import com.zendavex.tfrecorder.model.DomainObject;
import com.zendavex.tfrecorder.model.Evento;
import com.zendavex.tfrecorder.model.TFRecorderModelDescriptor;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Incorpora un ViewPager che espone i fragment di gestione (insert, update, delete)
 * di una lista di Domain Object
 */
public class FragmentGestDomObjViewPager extends Fragment {

    private static  final String CURRENT_INDEX  = "current_idx";
    private static  final String LIST_DOM_OBJ   = "list_dom_obj";
    private static  final String ALTRI_ARGS     = "altri_args";
    private static  final String ENTITY_NAME    = "entity_name";

    private OnFragmentGestDomObjViewPager mListener;

    /**
     * Never passed in: it is taken from the class name of the object at mCurrentIndex and
     * recomputed on every page change, so the title follows the visible page.
     */
    private  String mEntityName;
    private  List<DomainObject> mListaDomObj;

    /**
     * Starts from the argument, is clamped by adjustCurrentIndex and then tracks the selected
     * page.
     */
    private int mCurrentIndex;

    private Map<String, Object> mAltriArgs;

    private ViewPager mViewPager;

    private GestDomOBjPagerAdapter mPagerAdpter;

    public FragmentGestDomObjViewPager() {
    }


    /**
     * The list and map are cast to Serializable, so the objects passed must implement it or the
     * cast throws ClassCastException; the list is read back as List<DomainObject>.
     */
    public static FragmentGestDomObjViewPager newInstance(List<Evento> listDomObj, int currentIndex, Map<String, Object> altriArgs) {

        FragmentGestDomObjViewPager fragment = new FragmentGestDomObjViewPager();
        Bundle args = new Bundle();
        args.putInt(CURRENT_INDEX, currentIndex);
        args.putSerializable(LIST_DOM_OBJ, (Serializable) listDomObj);
        args.putSerializable(ALTRI_ARGS, (Serializable) altriArgs);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mCurrentIndex   = getArguments().getInt(CURRENT_INDEX);
            mListaDomObj    = (List<DomainObject>) getArguments().getSerializable(LIST_DOM_OBJ);
            mAltriArgs      = (Map<String, Object>) getArguments().getSerializable(ALTRI_ARGS);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setActivityTitle(String entityName) {
        getActivity().setTitle(getString(R.string.gest_dom_obj_activity_title_prefix) + " " +
                TFRecorderModelDescriptor.getClassDisplayNameFromClassModelName(getContext(), entityName));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the index as moved by paging, so a recreated fragment reopens the last page shown
        // rather than the starting one.
        outState.putInt(CURRENT_INDEX, mCurrentIndex);
        outState.putString(ENTITY_NAME, mEntityName);
        outState.putSerializable(LIST_DOM_OBJ, (Serializable) mListaDomObj);
        outState.putSerializable(ALTRI_ARGS, (Serializable) mAltriArgs);
    }

    private void restoreStato(Bundle savedInstanceState) {
        mCurrentIndex = savedInstanceState.getInt(CURRENT_INDEX);
        mEntityName = savedInstanceState.getString(ENTITY_NAME);
        mListaDomObj = (List<DomainObject>) savedInstanceState.getSerializable(LIST_DOM_OBJ);
        mAltriArgs = (Map<String, Object>) savedInstanceState.getSerializable(ALTRI_ARGS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_gest_dom_obj_view_pager, container, false);

        // Saved values overwrite those read from the arguments in onCreate, including the moved
        // index.
        if (savedInstanceState != null) {
            restoreStato(savedInstanceState);
        }

        // With an empty list the host gets true and the pager is never acquired or given an
        // adapter, so the listener and adapter code below only ever runs with at least one
        // element.
        if (mListaDomObj.isEmpty()) {
            mListener.onFragmentGestDomObjViewPager(true, mCurrentIndex);
        }
        else {
            // Must run before get(mCurrentIndex): with 3 objects and an index of 5 it becomes 2,
            // avoiding IndexOutOfBoundsException.
            adjustCurrentIndex();
            mEntityName = mListaDomObj.get(mCurrentIndex).getClasseName();
            setActivityTitle(mEntityName);

            acquireWidgets(v);

            setUpListeners();

            startViewPager();
        }

        return v;
    }

    private void acquireWidgets(View v) {
        mViewPager = (ViewPager)v.findViewById(R.id.gestione_domain_object_view_pager);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private void startViewPager() {

        // Child fragment manager, because the pages are fragments nested inside this one.
        mPagerAdpter = new GestDomOBjPagerAdapter(getChildFragmentManager(), mListaDomObj, mAltriArgs);
        mViewPager.setAdapter(mPagerAdpter);
        mViewPager.setCurrentItem(mCurrentIndex);

        mEntityName = mListaDomObj.get(mCurrentIndex).getClasseName();
        setActivityTitle(mEntityName);
    }

    private void adjustCurrentIndex() {
        int size = mListaDomObj.size();
        // Only too-large indexes are clamped, to the last element.
        if (mCurrentIndex >= size)
           mCurrentIndex = size - 1;
    }

    private void setUpListeners() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeping the field in step makes onSaveInstanceState and the callback report the
                // visible page.
                mCurrentIndex = position;
                mEntityName = mListaDomObj.get(mCurrentIndex).getClasseName();
                setActivityTitle(mEntityName);
                // false tells the host the list has elements; the index is the newly selected
                // position.
                mListener.onFragmentGestDomObjViewPager(false, mCurrentIndex);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity is the only listener, and it is cleared again in onDetach.
        if (context instanceof OnFragmentGestDomObjViewPager) {
            mListener = (OnFragmentGestDomObjViewPager) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentViewPager");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    public interface OnFragmentGestDomObjViewPager {

        /**
         * Called with true and the current index when the list is empty at view creation, and with
         * false and the new position on each page selection.
         */
        void onFragmentGestDomObjViewPager(boolean listaDomObjIsEmpty, int currentIndex);

    }

}
