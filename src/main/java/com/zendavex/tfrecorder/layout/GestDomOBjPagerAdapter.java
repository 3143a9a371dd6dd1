package com.zendavex.tfrecorder.layout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zendavex.tfrecorder.fragment.FragmentGestDomObj;
import com.zendavex.tfrecorder.model.DomainObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Questo Adapter per il ViewPager, crea via via i Fragments per gli oggetti della lista
 *
 *
 */

public class GestDomOBjPagerAdapter extends FragmentStatePagerAdapter implements Serializable
  {
    public static final String CURRENT_INDEX = "current_idx";

    private List<DomainObject> mListDomObj;
    private Map<String,Object> mAltriArgs;

    /**
     * Metodo costrutturore
     * @param manager il Fragment manager
     * @param listaDomainObject la lista degli oggetti da mostrare
     * @param altriArgomenti altri argomenti che devono ( capitano sempre ) passati al Fragment instanziato
     */
    public GestDomOBjPagerAdapter(FragmentManager manager, List<DomainObject> listaDomainObject, Map<String,Object> altriArgomenti)
     {
       // Only the visible fragment is resumed; the others stay at most started.
       super(manager,FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
       this.mAltriArgs = altriArgomenti;
       this.mListDomObj = listaDomainObject;
     }

    @Override
    public Fragment getItem(int pos)
    {
        FragmentGestDomObj lFragment;

        // pos must be within 0..getCount()-1 or get throws IndexOutOfBoundsException.
        DomainObject eacqui = this.mListDomObj.get(pos);

        String classeName = eacqui.getClasseName();
        // Each fragment gets its own copy of altriArgomenti, so CURRENT_INDEX stays its own pos.
        Map<String,Object> altriArgs = new HashMap<>(this.mAltriArgs);
        altriArgs.put(CURRENT_INDEX,pos);//ci mettiamo il valore dell'indice di questo fragment nella collezione
        lFragment = FragmentGestDomObj.newInstance(classeName, eacqui, "upddel", altriArgs);

        return(lFragment);
    }

    @Override
    public int getCount()
    {
           return( this.mListDomObj.size() );
    }



}
