/*
 * Edits one jump-test record on a form, extending the base test fragment with jump-specific
 * fields. Three text fields open a list-picker dialog, and the result is routed back by a widget
 * id kept in the shared mAlertDialogAltriPar map. Record values are written into the fields with
 * -1 meaning "empty", and read back into a map from which a new Salto is built. A toolbar item
 * toggles between a base panel and a detail panel, and that choice survives recreation through the
 * saved-instance bundle.
 */
package com.zendavex.tfrecorder.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.model.DomainObject;
import com.zendavex.tfrecorder.model.Prova;
import com.zendavex.tfrecorder.model.Salto;
import com.zendavex.tfrecorder.model.TFRecorderModelDescriptor;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Locale;
import java.util.Map;

public class FragmentGestSalto extends FragmentGestProva
{
   /**
    * Bundle key under which the detail-panel toggle is saved and restored.
    */
   private static final String  DETT_VISIBILITY =  "dett_visibility";

   private static final String  TAG = FragmentGestSalto.class.getSimpleName();
   /**
    * Menu id taken once from the base class when this class loads, then matched in
    * onOptionsItemSelected.
    */
   private static final  int DETT_MENU_ITEM_ID = FragmentGestDomObj.getMenuItemId();

   private EditText   mNumAppoggiEdTx;
   private EditText   mVentoSaltoEdTx;
   private EditText   mTipoPartenzaEdTx;
   private EditText   mLungRincorsaEdTx;
   private EditText   mTipoSuperficieEdTx;
   private EditText   mTipoZavorraEdTx;
   private EditText   mPesoZavorraEdTx;

   /**
    * When true the detail panel and its header are shown and the base panel is gone; when false
    * the reverse.
    */
   private boolean    mDettVisibility;
   private View       mSaltoBaseView;
   private View       mSaltoDettView;
   private View       mSaltoZavoView;
   private TextView   mDettHeaderTxVw;

   /**
    * Wrapper layouts hold the error or visibility state of their inner fields, not the text
    * itself.
    */
   private TextInputLayout  mNumAppTxImpLay;
   private TextInputLayout  mVentoTxImpLay;
   private TextInputLayout  mTipoSuperficieTxImpLay;

   @Override
   public View  getFragView(LayoutInflater inflater, ViewGroup container)
   {
      return inflater.inflate(R.layout.fragment_gest_salto, container, false);
   }

   @Override
   public void onSaveInstanceState(Bundle outState)
   {
      super.onSaveInstanceState(outState);
      // The base state is saved first, then the toggle is added to the same bundle.
      outState.putBoolean(DETT_VISIBILITY, mDettVisibility);
   }

   @Override
   public void restoreStato(Bundle savedState)
   {
      // The flag is restored before the base restore runs, so anything the base does during
      // restore already sees the saved value.
      mDettVisibility = savedState.getBoolean(DETT_VISIBILITY);
      super.restoreStato(savedState);
   }

   @Override
   protected void acquireWidgets(View v, ViewGroup p)
   {
      // The base widgets are bound first; the lookups below assume they come from the
      // fragment_gest_salto layout inflated by getFragView.
      super.acquireWidgets(v, p);

      mDettHeaderTxVw =  v.findViewById(R.id.header_dettaglio);

      mSaltoBaseView = v.findViewById(R.id.salto_base_LinLay);
      mSaltoDettView = v.findViewById(R.id.salto_dett_LinLay);
      mSaltoZavoView = v.findViewById(R.id.salto_zavo_LinLay);

      mNumAppTxImpLay =  v.findViewById(R.id.num_appoggi_TxImpLay);
      mNumAppoggiEdTx = v.findViewById(R.id.num_appoggi);

      mVentoTxImpLay =  v.findViewById(R.id.vento_TxImpLay);
      mVentoSaltoEdTx = v.findViewById(R.id.vento);

      mTipoPartenzaEdTx = v.findViewById(R.id.tipo_partenza);

      mLungRincorsaEdTx = v.findViewById(R.id.lung_rincorsa);

      mTipoSuperficieEdTx = v.findViewById(R.id.tipo_superficie);

      mTipoZavorraEdTx = v.findViewById(R.id.tipo_zavorra);

      mPesoZavorraEdTx = v.findViewById(R.id.peso_zavorra);
   }

   @Override
   protected void setUpListeners()
   {
      super.setUpListeners();

      // Salto dialog TipoPartenza
      //
      mTipoPartenzaEdTx.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            // Every picker writes into the same shared map, so "widget_id" always holds the field
            // of the most recently opened dialog; onActivityResult relies on this to know which
            // field receives the choice.
            mAlertDialogAltriPar.put("array_of_items", getResources().getStringArray(R.array.tipo_partenza_salto));
            mAlertDialogAltriPar.put("spinner_option", "with_no_value");
            mAlertDialogAltriPar.put("widget_id", R.id.tipo_partenza);

            String mDialogTag = "plain_list_dialog";
            int mDialogCode = SPINNER_DIALOG_CODE;
            int dialogTitle = R.string.dialog_title_effettuare_scelta;
            int dialogMessage = R.string.dialog_message_effettuare_scelta;
            startAlertDialog(mDialogTag, mDialogCode, dialogTitle, dialogMessage, null, null, mAlertDialogAltriPar);
         }
      });

      // Salto dialog TipoSuperficie
      //
      mTipoSuperficieEdTx.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            // Same picker flow as above, with the surface list and the surface field id.
            mAlertDialogAltriPar.put("array_of_items", getResources().getStringArray(R.array.tipo_superficie_salto));
            mAlertDialogAltriPar.put("spinner_option", "with_no_value");
            mAlertDialogAltriPar.put("widget_id", R.id.tipo_superficie);

            String mDialogTag = "plain_list_dialog";
            int mDialogCode = SPINNER_DIALOG_CODE;
            int dialogTitle = R.string.dialog_title_effettuare_scelta;
            int dialogMessage = R.string.dialog_message_effettuare_scelta;
            startAlertDialog(mDialogTag, mDialogCode, dialogTitle, dialogMessage, null, null, mAlertDialogAltriPar);
         }
      });

      // Salto dialog TipoZavorra
      //
      mTipoZavorraEdTx.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            // Same picker flow as above, with the ballast-type list and the ballast-type field id.
            mAlertDialogAltriPar.put("array_of_items", getResources().getStringArray(R.array.tipo_zavorra_salto));
            mAlertDialogAltriPar.put("spinner_option", "with_no_value");
            mAlertDialogAltriPar.put("widget_id", R.id.tipo_zavorra);

            String mDialogTag = "plain_list_dialog";
            int mDialogCode = SPINNER_DIALOG_CODE;
            int dialogTitle = R.string.dialog_title_effettuare_scelta;
            int dialogMessage = R.string.dialog_message_effettuare_scelta;
            startAlertDialog(mDialogTag, mDialogCode, dialogTitle, dialogMessage, null, null, mAlertDialogAltriPar);
         }
      });
   }

   @Override
   protected void setUpStatoIniziale()
   {
   }
   // ****************************************************************************
   // Menu
   // ****************************************************************************
   @Override
   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
   {
      super.onCreateOptionsMenu(menu, inflater);
   }

   @Override
   protected void setMenuSpecifico(Menu menu)
   {
      super.setMenuSpecifico(menu);
      // Added with order 1 and always shown in the action bar rather than the overflow.
      MenuItem menuItem = menu.add(Menu.NONE, DETT_MENU_ITEM_ID, 1, R.string.menu_dettagli);
      menuItem.setIcon(R.drawable.ic_details);
      menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item)
   {
      if ( item.getItemId() == DETT_MENU_ITEM_ID )
      {
         // Flips the panel toggle and reapplies visibility for the current test mode; the item is
         // still passed to the base class afterwards.
         mDettVisibility = ! mDettVisibility;
         setMaskVisibility(getModProvaDisplayVersion());
      }
      return super.onOptionsItemSelected(item);
   }
   // ***************************************************************************
   // Gestione risultati dei dialog
   // ***************************************************************************
   @SuppressWarnings("SwitchIntDef")
   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data)
   {
      super.onActivityResult(requestCode, resultCode, data);

      // Only confirmed results of the list picker are handled here; a cancelled dialog leaves the
      // fields unchanged.
      if ( resultCode == Activity.RESULT_OK )
      {
         if ( requestCode == SPINNER_DIALOG_CODE )
         {
            // The stored id is unboxed from the Object map value, and the chosen text is copied
            // into the field that opened the dialog.
            switch ( (int) mAlertDialogAltriPar.get("widget_id") )
            {
               case R.id.tipo_partenza:
                  mTipoPartenzaEdTx.setText(data.getStringExtra("return_result"));
                  break;

               case R.id.tipo_superficie:
                  mTipoSuperficieEdTx.setText(data.getStringExtra("return_result"));
                  break;

               case R.id.tipo_zavorra:
                  mTipoZavorraEdTx.setText(data.getStringExtra("return_result"));
                  break;

               default:
                  break;
            }
         }
      }
   }

   @Override
   protected void setMaskFromEveryData(Prova prova)
   {
      super.setMaskFromEveryData(prova);
      Salto salto = (Salto)prova;

      // -1 marks "not recorded" and shows as an empty field; otherwise the value is shown with no
      // decimals, e.g. 12.0 becomes "12".
      if ( salto.getNumAppoggi() == -1F )
         mNumAppoggiEdTx.setText(null);
      else
         mNumAppoggiEdTx.setText(String.format(Locale.US, "%.0f", salto.getNumAppoggi()));

      mTipoPartenzaEdTx.setText(salto.getTipoPartenza());

      // Same -1 rule with two decimals, e.g. 23.456 is shown as "23.46".
      if ( salto.getLunghezzaRincorsa() == -1F )
         mLungRincorsaEdTx.setText(null);
      else
         mLungRincorsaEdTx.setText(String.format(Locale.US, "%.2f", salto.getLunghezzaRincorsa()));

      mTipoSuperficieEdTx.setText(salto.getSuperficie());

      mTipoZavorraEdTx.setText(salto.getTipoZavorra());

      if ( salto.getPesoZavorra() == -1F )
         mPesoZavorraEdTx.setText(null);
      else
         mPesoZavorraEdTx.setText(String.format(Locale.US, "%.2f", salto.getPesoZavorra()));
   }

   @Override
   protected void setMaskFromRealData(Prova prova)
   {
      super.setMaskFromRealData(prova);
      Salto salto = (Salto) prova;

      // The shared fields are filled through setMaskFromEveryData, and then wind, which exists
      // only for real data, is added.
      setMaskFromEveryData(salto);

      // Wind has no -1 sentinel here; it is always shown with one decimal, e.g. 2.0 becomes "2.0".
      mVentoSaltoEdTx.setText(String.format(Locale.US, "%.1f", salto.getVento()));
   }

   @Override
   protected void setMaskToDefault()
   {
      super.setMaskToDefault();

      mNumAppoggiEdTx.setText(null);
      mVentoSaltoEdTx.setText(null);
      mTipoPartenzaEdTx.setText(null);
      mLungRincorsaEdTx.setText(null);
      mTipoSuperficieEdTx.setText(null);
      mTipoZavorraEdTx.setText(null);
      mPesoZavorraEdTx.setText(null);
      // Resetting the form also collapses the detail panel.
      mDettVisibility = false;
   }

   @Override
   protected String[] getModProvaArray()
   {
      return getResources().getStringArray(R.array.mod_salto);
   }

   @Override
   public Map<String, Object> creaMapDomainObject()
   {
      Map<String, Object> doMap = super.creaMapDomainObject();

      try
      {
         // An empty or non-numeric field makes parseFloat throw, and the value falls back to -1,
         // the same "not recorded" mark that setMaskFromEveryData turns back into an empty field.
         doMap.put("numero_appoggi", Float.parseFloat(mNumAppoggiEdTx.getText().toString()));
      }
      catch (NumberFormatException ex)
      {
         doMap.put("numero_appoggi", -1.0F);
      }

      try
      {
         doMap.put("vento", Float.parseFloat(mVentoSaltoEdTx.getText().toString()));
      } catch (NumberFormatException ex)
      {
         // Unlike the other numbers, a missing wind value is stored as 0 rather than -1.
         doMap.put("vento", 0.0F);
      }

      // Text fields are stored as they are, so an empty field becomes an empty string, not null.
      doMap.put("tipo_partenza", mTipoPartenzaEdTx.getText().toString());

      try
      {
         doMap.put("lung_rincorsa", Float.parseFloat(mLungRincorsaEdTx.getText().toString()));
      } catch (NumberFormatException ex)
      {
         doMap.put("lung_rincorsa", -1.0F);
      }

      doMap.put("superficie", mTipoSuperficieEdTx.getText().toString());

      doMap.put("tipo_zavorra", mTipoZavorraEdTx.getText().toString());

      try
      {
         doMap.put("peso_zavorra", Float.parseFloat(mPesoZavorraEdTx.getText().toString()));
      } catch (NumberFormatException ex)
      {
         doMap.put("peso_zavorra", -1.0F);
      }

      return doMap;
   }

   @Override
   protected DomainObject getDomainObject()
   {
      // A new Salto is built from a fresh map of the current field contents on each call.
      return new Salto(creaMapDomainObject());
   }

   @Override
   protected String getDefaultModProva()
   {
      return getResources().getString(R.string.salto_dafault_mod_prova);
   }

   @Override
   protected boolean checkInput()
   {
      // Old error marks are cleared first, so a field fixed since the last check no longer shows
      // its error.
      resetInputError();

      // The number of support steps is required: an empty field sets its error and stops before
      // the base checks run.
      if ( mNumAppoggiEdTx.getText().toString().equals("") )
      {
         mNumAppTxImpLay.setError(getResources().getString(R.string.error_message_numero_appoggi));
         return false;
      }
      else
      {
         return super.checkInput();
      }
   }

   @Override
   protected void resetInputError()
   {
      super.resetInputError();
      mNumAppTxImpLay.setError(null);
   }

   @Override
   protected final void setViewVisibilityForModProva(String  modProvaDisplayValue)
   {
      // The displayed mode name is mapped to its model name so the switch can compare stable keys.
      String modProvaCompareValue = TFRecorderModelDescriptor.getModProvaModelNameFromModProvaDisplayName(getContext(), modProvaDisplayValue);

      mSaltoBaseView.setVisibility(View.VISIBLE);
      mSaltoDettView.setVisibility(View.VISIBLE);

      switch (modProvaCompareValue)
      {
         case "alto":
         case "asta":
            mSaltoDettView.setVisibility(View.VISIBLE);

            // High jump and pole vault hide wind with INVISIBLE, which keeps its layout space so
            // the fields around it don't move.
            mVentoTxImpLay.setVisibility(View.INVISIBLE);
            break;

         case "lungo":
         case "triplo":
            mSaltoDettView.setVisibility(View.VISIBLE);

            mVentoTxImpLay.setVisibility(View.VISIBLE);
            break;

         // Other modes leave the wind field as it already was.
         default:
            break;
      }
   }
   @Override
   protected void setViewVisibilityForDetail()
   {
      // Only one panel shows at a time: the detail panel with its header, or the base panel.
      if ( mDettVisibility )
      {
         mDettHeaderTxVw.setVisibility(View.VISIBLE);
         mSaltoDettView.setVisibility(View.VISIBLE);
         mSaltoBaseView.setVisibility(View.GONE);
      } else
      {
         mSaltoBaseView.setVisibility(View.VISIBLE);
         mDettHeaderTxVw.setVisibility(View.GONE);
         mSaltoDettView.setVisibility(View.GONE);
      }
   }
}
