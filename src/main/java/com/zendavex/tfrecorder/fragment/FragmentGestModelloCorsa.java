/*
 * Edit screen for a sprint running model. It fills its text fields from a saved model or from
 * defaults, lets the user pick a target run and a date, and recomputes derived speed, times and
 * step counts from the entered parameters. The parent fragment's lifecycle hooks drive it: widgets
 * are acquired, listeners are set, and the mask is then filled from data or from defaults. The
 * physical parameters and the chosen target run are kept in fields, survive recreation through the
 * saved-state bundle, and go into the map from which the domain object is built. The save check
 * and the recompute share one input validation, so both refuse the same incomplete input.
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

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.database.ParametriFisiciDataMapper;
import com.zendavex.tfrecorder.database.ProvaTargetDataMapper;
import com.zendavex.tfrecorder.model.Atleta;
import com.zendavex.tfrecorder.model.CorsaTarget;
import com.zendavex.tfrecorder.model.DomainObject;
import com.zendavex.tfrecorder.model.ModelloCorsaVeloce;
import com.zendavex.tfrecorder.model.ParametriFisici;
import com.zendavex.tfrecorder.model.ProvaTarget;
import com.google.android.material.textfield.TextInputLayout;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Extends the generic model editor. The parent supplies the dialog plumbing (startAlertDialog,
 * mAlertDialogAltriPar, SPINNER_DIALOG_CODE, DATE_PICKER_DIALOG_CODE), the date field
 * mDataValiditaEdTx and the base map of common fields.
 */
public class FragmentGestModelloCorsa extends FragmentGestModello{

	 /**
	  * Bundle keys for the lookup results. onSaveInstanceState and restoreStato must use the same
	  * key for each value.
	  */
	 private static final String PARAMETRI_FISICI = "parametri_fisici";
	 private static final String LIST_PROVA_TARGET = "list_prova_target";
	 private static final String PROVA_TARGET = "esercitazione_target";
	 
	 /**
	  * Request code for message-only dialogs. onActivityResult does not act on it, so closing
	  * those dialogs changes nothing here.
	  */
	 private static final int CONFIRM_READ_DIALOG_CODE = getDialogCode();
	 private static final int RICALCOLA_MODELLO_DIALOG_CODE = getDialogCode();
	 /**
	  * Id of the recompute menu item; setMenuSpecifico adds it and onOptionsItemSelected matches
	  * it.
	  */
	 private static final int REFRESH_MODELLO_MENU_ITEM_ID=getMenuItemId();
	 
	 /**
	  * Athlete's physical parameters valid at the chosen date. It is set from the edited model,
	  * from restored state, or as a side effect of getParametriFisici, and is written into the
	  * model map as it stands.
	  */
	 private ParametriFisici mParFisici;
	 
	 /**
	  * Last list loaded for the target dialog, kept across recreation.
	  */
	 private List<ProvaTarget> mListProvaTarget;
	 /**
	  * Target run picked by the user or taken from the edited model; it is stored under
	  * "corsa_target".
	  */
	 private ProvaTarget mProvaTarget;
	 
	 private TextInputLayout mTxImpLayProvaTargetLungh;
	 private EditText mEdTxProvaTargetLungh;
	 private EditText mEdTxLungArtInf;
	 private TextInputLayout mTxImpLayLungArtoInf;
	 private TextInputLayout mTxImpLayCoeffModLan;
	 private EditText mEdTxCoeffCorsaLan;
	 private TextInputLayout mTxImpLayCorsaDaFermo;
	 private EditText mEdTxDeltaCorsaDaFermo;
	 private TextInputLayout mTxImpLayCorsaFrqAmp;
	 private EditText mEdTxDeltaCorsaFrqAmp;
	 private TextInputLayout mTxImpLayDeltaTempoLanciata;
	 private EditText mEdTxDeltaTempoLanciata;
	 private EditText mEdTxMetriSecondoLanciata;
	 private EditText mEdTxTempoCorsaAmp;
	 private EditText mEdTxTempoCorsaFrq;
	 private EditText mEdTxNumPassiCorsaAmp;
	 private EditText mEdTxNumPassiCorsaFrq;
	 private EditText mEdTxNumPassiDaFermo;
	 private EditText mEdTxProvaTargetTempo;
	 private TextInputLayout mTxImpLayProvaTargetTempo;
	 
	 /**
	  * Marker put under "widget_id" so onActivityResult can tell the target-list result apart.
	  * Being negative, it cannot clash with a generated resource id such as R.id.data_validita.
	  */
	 private static final int PROVA_TARGET_ID=-1;
	 
	@Override
	public View getFragView(LayoutInflater inflater, ViewGroup container) {
		// attachToRoot is false because the fragment machinery adds the returned view to the
		// container.
		return inflater.inflate(R.layout.fragment_gest_modello_corsa, container, false);
	}

	@Override
	protected void setUpStatoIniziale(){
		super.setUpStatoIniziale();

		// Only when a model is passed in are its parameters and target copied; for a new model
		// both stay null until they are looked up or picked.
		if(getArgDomainObject()!=null){
			mParFisici=((ModelloCorsaVeloce)getArgDomainObject()).getParamFisici();
			mProvaTarget=((ModelloCorsaVeloce)getArgDomainObject()).getCorsaTarget();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// mListProvaTarget stays null until the target dialog has been opened once; null is then
		// saved and restored as null.
		outState.putSerializable(PARAMETRI_FISICI, mParFisici);
		outState.putSerializable(PROVA_TARGET, mProvaTarget);
		outState.putSerializable(LIST_PROVA_TARGET, (Serializable) mListProvaTarget);
		
	}

	@Override
	public void restoreStato(Bundle savedInstanceState) {
		super.restoreStato(savedInstanceState);
		// Each cast must match the type stored under the same key in onSaveInstanceState.
		mParFisici=(ParametriFisici) savedInstanceState.getSerializable(PARAMETRI_FISICI);
		mProvaTarget=(ProvaTarget) savedInstanceState.getSerializable(PROVA_TARGET);	
		mListProvaTarget=(List<ProvaTarget>)savedInstanceState.getSerializable(LIST_PROVA_TARGET);
	}

	@Override
	protected void acquireWidgets(View fragView, ViewGroup container) {
		super.acquireWidgets(fragView, container);

		// Each id must exist in the layout inflated by getFragView, because later code uses these
		// views without null checks.
		mTxImpLayProvaTargetLungh=(TextInputLayout)fragView.findViewById(R.id.TxImpLay_prova_target_lungh);
		mEdTxProvaTargetLungh=(EditText)fragView.findViewById(R.id.prova_target_lungh);
		mTxImpLayProvaTargetTempo=(TextInputLayout)fragView.findViewById(R.id.TxImpLay_prova_target_tempo);
		mEdTxProvaTargetTempo=(EditText)fragView.findViewById(R.id.prova_target_tempo);
		mTxImpLayLungArtoInf=(TextInputLayout)fragView.findViewById(R.id.lungh_arto_inf_TxImpLay);
		mEdTxLungArtInf=(EditText)fragView.findViewById(R.id.lungh_arto_inf);
		mTxImpLayCoeffModLan=(TextInputLayout)fragView.findViewById(R.id.TxImpLay_coeff_corsa_Lan);
		mEdTxCoeffCorsaLan=(EditText)fragView.findViewById(R.id.coeff_corsa_Lan);
		mTxImpLayCorsaDaFermo=(TextInputLayout)fragView.findViewById(R.id.TxImpLay_coeff_corsa_da_fermo);
		mEdTxDeltaCorsaDaFermo=(EditText)fragView.findViewById(R.id.coeff_corsa_amp_da_fermo);
		mTxImpLayDeltaTempoLanciata=(TextInputLayout)fragView.findViewById(R.id.TxImpLay_delta_tempo_lanciata);
		mEdTxDeltaTempoLanciata=(EditText)fragView.findViewById(R.id.delta_tempo_lanciata);
		mTxImpLayCorsaFrqAmp=(TextInputLayout)fragView.findViewById(R.id.TxImpLay_coeff_corsa_freq_amp);
		mEdTxDeltaCorsaFrqAmp=(EditText)fragView.findViewById(R.id.coeff_corsa_freq_amp);
		mEdTxMetriSecondoLanciata=(EditText)fragView.findViewById(R.id.metri_secondo_lanciata);
		mEdTxTempoCorsaFrq=(EditText)fragView.findViewById(R.id.modello_frq_tempo);
		mEdTxTempoCorsaAmp=(EditText)fragView.findViewById(R.id.modell_amp_tempo);
		mEdTxNumPassiDaFermo=(EditText)fragView.findViewById(R.id.num_passi_fermo);
		mEdTxNumPassiCorsaFrq=(EditText)fragView.findViewById(R.id.num_passi_frq);
		mEdTxNumPassiCorsaAmp=(EditText)fragView.findViewById(R.id.num_passi_amp);

	}

	@Override
	protected void setUpListeners() {
		super.setUpListeners();

		// A click only shows an informative message. The value itself is filled from stored
		// physical parameters by setMaskToDefault, by setMaskFromData and after a date change.
		mEdTxLungArtInf.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mAlertDialogAltriPar=new HashMap<>();
				startAlertDialog("plain_alert_dialog", CONFIRM_READ_DIALOG_CODE, R.string.dialog_title_vuoto,
						R.string.dialog_message_lunghezza_arto, android.R.string.ok, null, mAlertDialogAltriPar);
			}
		});
		
		// Both target fields open the same picker, so choosing from either one fills length and
		// time together.
		mEdTxProvaTargetLungh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			     setUpDialogForProvaTarget();
			}
		});
		
		mEdTxProvaTargetTempo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setUpDialogForProvaTarget();
			}
		});
	}
	
	/**
	 * Shows a plain message when no target matches, otherwise a single-choice list. The list
	 * result returns through onActivityResult with SPINNER_DIALOG_CODE, and the "widget_id" entry
	 * set here is what routes it to the target handling.
	 */
	private void setUpDialogForProvaTarget(){
		 Object[] lista=setUpListaDialog();
	     if(lista.length==0){
		   // A fresh map, so no list entries left from an earlier dialog travel with the message.
		   mAlertDialogAltriPar=new HashMap<>();
		   startAlertDialog("plain_alert_dialog", CONFIRM_READ_DIALOG_CODE, R.string.dialog_title_vuoto,
		   R.string.dialog_message_no_prova_target, android.R.string.ok, null, mAlertDialogAltriPar);
		     return;
	     }
	    mAlertDialogAltriPar.put("array_of_items", lista);
		mAlertDialogAltriPar.put("spinner_option", "with_no_value");
		mAlertDialogAltriPar.put("widget_id", PROVA_TARGET_ID);
	    startAlertDialog("plain_list_dialog", SPINNER_DIALOG_CODE, R.string.dialog_title_effettuare_scelta,
			R.string.dialog_message_effettuare_scelta, null, null, mAlertDialogAltriPar);
	}

	
	/**
	 * Loads the athlete's targets of class CorsaTarget in mode "normale", with run length at most
	 * 100, valid on or before the date in the date field. Rows are ordered newest first, and
	 * longest first within one date. The list is also cached in mListProvaTarget for state saving.
	 */
	private ProvaTarget[] setUpListaDialog(){		 
		 ProvaTargetDataMapper targetDataMapper=new ProvaTargetDataMapper(getContext());
		 String where="fk_atleta= ? "
		 		 + " AND classe_concreta_name = ? "
		 		 + " AND modalita = ? "
		         + " AND lunghezza_corsa <= ?"
		         + " AND A.data_validita <= ? "; 		 
		 // The values bind to the five placeholders in order. The athlete comes from the "atleta"
		 // extra argument, which must be present.
		 String values[]=new String[]{
			((Atleta)getAltriArgs().get("atleta")).getId().toString(),
			 "CorsaTarget",
			 "normale",
			 "100",
			 mDataValiditaEdTx.getText().toString()
			 
		 };
		String orderBy="data_validita DESC, lunghezza_corsa DESC ";
		mListProvaTarget= targetDataMapper.getAllObject(where,values,orderBy);
		// toArray with a sized ProvaTarget array yields a real ProvaTarget[], so the cast holds.
		// An empty list gives length 0, which the caller treats as no targets.
		Object[] array=mListProvaTarget.toArray(new ProvaTarget[mListProvaTarget.size()]);
		return (ProvaTarget[]) array;
	}
	
	@Override
	protected boolean checkInput() {
		// The parent's checks run first; the running fields are checked only when those pass.
		if(super.checkInput()){
		  return checkInputForCalcoloModelli();
		}
		else{
		return false;
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		
		super.onCreateOptionsMenu(menu, inflater);
	}
 
	@Override
	protected void setMenuSpecifico(Menu menu) {
		super.setMenuSpecifico(menu);
		getArgTipoOpe().hashCode();
		MenuItem item = menu.add(Menu.NONE, REFRESH_MODELLO_MENU_ITEM_ID, 1, R.string.menu_refresh_calcolo);
	    item.setIcon(R.drawable.ic_refresh);
	    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		//intercetta solo l'evento relativo al ricalcolo del modello
		if(item.getItemId()==REFRESH_MODELLO_MENU_ITEM_ID){
			// aggiornaDatiUI returns silently when validation fails, leaving the error marks on
			// the fields.
			aggiornaDatiUI();
			return true;
		}
		//lascia che l'evento, non intercettato sopra, venga intercettato dalla classe madre
		return super.onOptionsItemSelected(item);
	}

	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled dialogs change nothing.
		if (resultCode==Activity.RESULT_OK){
			
			
				// SPINNER_DIALOG_CODE alone does not say which field opened the list; the
				// widget_id kept in the shared map does.
				if(requestCode==SPINNER_DIALOG_CODE
						&&(Integer) mAlertDialogAltriPar.get("widget_id")==PROVA_TARGET_ID){
					// The chosen item comes back serialized under "return_result". The mask is
					// filled before the recompute so that the recompute reads the new target
					// values.
					mProvaTarget=(ProvaTarget)data.getSerializableExtra("return_result");
					setUpMaskFromEseTarget(mProvaTarget);
					aggiornaDatiUI();
				}
				
				// After a date change, the physical parameters valid at the new date are reloaded,
				// and getLunghArtoInf also replaces mParFisici. For example, a leg length of 92.5
				// is shown as "92.5" by Float.toString. When none is valid, the field is emptied
				// and no recompute runs, so the old results stay on screen.
				if(requestCode==DATE_PICKER_DIALOG_CODE){
				if((Integer) mAlertDialogAltriPar.get("widget_id")==R.id.data_validita){
				  if(getLunghArtoInf()!=-1){
					  mEdTxLungArtInf.setText(Float.valueOf(getLunghArtoInf()).toString());
					  aggiornaDatiUI();
				}
				else{
					mEdTxLungArtInf.setText(null);
				}				
				}
			}
				
		}
	}


	private void setUpMaskFromEseTarget(ProvaTarget exe_target){	
  		if(exe_target!=null){
  		 // Length is shown without decimals (60.0 becomes "60") and time with two (7.456 becomes
  		 // "7.46"). The cast relies on the query filtering on class CorsaTarget.
  		 mEdTxProvaTargetLungh.setText(String.format(Locale.US, "%.0f", ((CorsaTarget) exe_target).getLunghezzaCorsa()));
  		 mEdTxProvaTargetTempo.setText(String.format(Locale.US, "%.2f", ((CorsaTarget) exe_target).getPerfAbs()));
  		} else {
  		 // With no target the fields are emptied, so the save check refuses the model.
  		 mEdTxProvaTargetLungh.setText(null);
  		 mEdTxProvaTargetTempo.setText(null);
  		}
	}
	
	
	/**
	 * Recomputes the six derived fields. Validation runs first, so every parseFloat below
	 * succeeds. Each calculation gets the same seven inputs, and the first string selects which
	 * variant ModelloCorsaVeloce computes.
	 */
	private void aggiornaDatiUI(){
		
	
	    if(checkInputForCalcoloModelli()==false)return;
		
		Float coeffCorsaLan = Float.parseFloat(mEdTxCoeffCorsaLan.getText().toString());
		Float deltaCorsaDaFermo = Float.parseFloat(mEdTxDeltaCorsaDaFermo.getText().toString());
		Float deltaTempoLanciata = Float.parseFloat(mEdTxDeltaTempoLanciata.getText().toString());
		Float deltaCorsaFrqAmp = Float.parseFloat(mEdTxDeltaCorsaFrqAmp.getText().toString());
		Float lungArtoInf=Float.parseFloat(mEdTxLungArtInf.getText().toString());
		
		Float corsaTargetLungh = Float.parseFloat(mEdTxProvaTargetLungh.getText().toString());
		Float corsaTargetTempo=Float.parseFloat(mEdTxProvaTargetTempo.getText().toString());
		
		Float metriSecondo=ModelloCorsaVeloce.calcolaMetriSecondo("mod_ritm_corsa_lanciata",
				lungArtoInf, coeffCorsaLan, deltaTempoLanciata, deltaCorsaDaFermo, deltaCorsaFrqAmp, 
				corsaTargetLungh, corsaTargetTempo);
		mEdTxMetriSecondoLanciata.setText(String.format(Locale.US, "%.2f", metriSecondo));
		
		
		
		Float tempoCorsaFrq=ModelloCorsaVeloce.calcolaTempoCorsa("mod_ritm_corsa_frq",
				lungArtoInf, coeffCorsaLan, deltaTempoLanciata, deltaCorsaDaFermo, deltaCorsaFrqAmp, 
				corsaTargetLungh, corsaTargetTempo);
		mEdTxTempoCorsaFrq.setText(String.format(Locale.US, "%.2f", tempoCorsaFrq));
		
		Float tempoCorsaAmp=ModelloCorsaVeloce.calcolaTempoCorsa("mod_ritm_corsa_amp",
				lungArtoInf, coeffCorsaLan, deltaTempoLanciata, deltaCorsaDaFermo, deltaCorsaFrqAmp, 
				corsaTargetLungh, corsaTargetTempo);
		mEdTxTempoCorsaAmp.setText(String.format(Locale.US, "%.2f", tempoCorsaAmp));
		
		Float numeroPassiDaFermo=ModelloCorsaVeloce.calcolaNumeroPassi("mod_ritm_corsa_da_fermo",
				lungArtoInf, coeffCorsaLan, deltaTempoLanciata, deltaCorsaDaFermo, deltaCorsaFrqAmp, 
				corsaTargetLungh, corsaTargetTempo);
		// Step counts use one decimal, so 23.46 becomes "23.5".
		mEdTxNumPassiDaFermo.setText(String.format(Locale.US, "%.1f", numeroPassiDaFermo));
		
		Float numeroPassiFrq=ModelloCorsaVeloce.calcolaNumeroPassi("mod_ritm_corsa_frq",
				lungArtoInf, coeffCorsaLan, deltaTempoLanciata, deltaCorsaDaFermo, deltaCorsaFrqAmp, 
				corsaTargetLungh, corsaTargetTempo);
		mEdTxNumPassiCorsaFrq.setText(String.format(Locale.US, "%.1f", numeroPassiFrq));
		
		Float numeroPassiAmp=ModelloCorsaVeloce.calcolaNumeroPassi("mod_ritm_corsa_amp",
				lungArtoInf, coeffCorsaLan, deltaTempoLanciata, deltaCorsaDaFermo, deltaCorsaFrqAmp, 
				corsaTargetLungh, corsaTargetTempo);
		mEdTxNumPassiCorsaAmp.setText(String.format(Locale.US, "%.1f", numeroPassiAmp));	
	}
	
	/**
	 * Returns -1 as the sentinel for "no parameters". Each call runs a fresh query.
	 */
	private float getLunghArtoInf(){
		ParametriFisici parFisici=getParametriFisici();
		if(parFisici!=null){
			return parFisici.getLungArtoInf();
		}
		return -1;
	}
	
	/**
	 * Takes the first row the mapper returns for the athlete and date and stores it in mParFisici,
	 * or null if there is none. The model built afterwards therefore carries the result of the
	 * latest lookup.
	 */
	private ParametriFisici getParametriFisici(){
		ParametriFisiciDataMapper parFisMapper=new ParametriFisiciDataMapper(getContext());
		
		//parametri fisici validi per l'atleta alla data di validita
		List<ParametriFisici> list=parFisMapper.getValidParametriFisici(
				 ((Atleta)getAltriArgs().get("atleta")).getId(),
				 mDataValiditaEdTx.getText().toString());
		
		if(list.isEmpty()==false){
			mParFisici=list.get(0);
		}
		else{
			mParFisici=null;
		}
		return mParFisici;
	}


	@Override
	protected void setDettVisibility(int dettVis) {

	}

	
    /**
     * All seven error marks are cleared first so errors from an earlier attempt disappear. Fields
     * are then tested in a fixed order, stopping at the first unparsable one, and only that field
     * gets an error. Empty text throws NumberFormatException, so an empty field counts as invalid.
     * For example, with an empty leg length and a bad coefficient, only the leg length shows an
     * error.
     */
    private boolean checkInputForCalcoloModelli(){
		mTxImpLayLungArtoInf.setError(null);
		mTxImpLayCoeffModLan.setError(null);
		mTxImpLayProvaTargetLungh.setError(null);
		mTxImpLayProvaTargetTempo.setError(null);
		mTxImpLayCorsaFrqAmp.setError(null);
		mTxImpLayCorsaDaFermo.setError(null);
		mTxImpLayDeltaTempoLanciata.setError(null);
    	
		//testa inputs coinvolti nel calcolo della corsa
		try {	
			Float.parseFloat(mEdTxLungArtInf.getText().toString());
			
		} catch (NumberFormatException e) {
			mTxImpLayLungArtoInf.setError(getResources().getString(R.string.error_message_lungh_arto_inf));
			return false;
		}
		
		try {
			Float.parseFloat(mEdTxCoeffCorsaLan.getText().toString());
		} catch (NumberFormatException e) {
			mTxImpLayCoeffModLan.setError(getResources().getString(R.string.error_message_coeff_ritmico));
			return false;
		}
		
		try {
			Float.parseFloat(mEdTxProvaTargetLungh.getText().toString());
			
		} catch (NumberFormatException e) {
			mTxImpLayProvaTargetLungh.setError(getResources().getString(R.string.error_message_lungh_corsa_target));
			return false;
		}

		try {
			Float.parseFloat(mEdTxProvaTargetTempo.getText().toString());
			
		} catch (NumberFormatException e) {
			mTxImpLayProvaTargetTempo.setError(getResources().getString(R.string.error_message_prestazione));
			return false;
		}
		
		try {
			Float.parseFloat(mEdTxDeltaCorsaFrqAmp.getText().toString());
		} catch (NumberFormatException e) {
			mTxImpLayCorsaFrqAmp.setError(getResources().getString(R.string.error_message_delta_perc_frq_amp));
			return false;
		}
		
		try {
			Float.parseFloat(mEdTxDeltaCorsaDaFermo.getText().toString());
		} catch (NumberFormatException e) {
			mTxImpLayCorsaDaFermo.setError(getResources().getString(R.string.error_message_delta_da_fermo));
			return false;
		}
		
		try {
			Float.parseFloat(mEdTxDeltaTempoLanciata.getText().toString());
		} catch (NumberFormatException e) {
			mTxImpLayDeltaTempoLanciata.setError(getResources().getString(R.string.error_message_delta_tempo_lanciata));
			return false;
		}
	  return true;
    }


	@Override
	protected DomainObject getDomainObject() {			
	  // Built from the map below, where -1 marks fields that did not parse.
	  return new ModelloCorsaVeloce(creaMapDomainObject());		
	}

	@Override
	protected void setMaskFromData(DomainObject domainObject) {
		// A getter returning -1 means there is no value, shown as an empty field; this mirrors the
		// -1.0f fallback in creaMapDomainObject.
		super.setMaskFromData(domainObject);
		
		ModelloCorsaVeloce modelloCorsaVeloce = (ModelloCorsaVeloce)domainObject;
	    
	    if(modelloCorsaVeloce.getParamFisici()==null){
	      mEdTxLungArtInf.setText(null);
	    }
	    else{
	      // "%.0f" rounds, so 92.6 is shown as "93".
	      mEdTxLungArtInf.setText(String.format(Locale.US, "%.0f", modelloCorsaVeloce.getParamFisici().getLungArtoInf()));
	    } 
	    if(modelloCorsaVeloce.getCorsaTargetLungh()==-1){
		  mEdTxProvaTargetLungh.setText(null);
	    }
		else{
		  // Here the target length keeps one decimal, so 60 is shown as "60.0".
		  mEdTxProvaTargetLungh.setText(String.format(Locale.US, "%.1f", modelloCorsaVeloce.getCorsaTargetLungh()));
		} 
	    if(modelloCorsaVeloce.getCorsaTargetPrestazione()==-1){
		  mEdTxProvaTargetTempo.setText(null);
		}
		else{
		  mEdTxProvaTargetTempo.setText(String.format(Locale.US, "%.2f", modelloCorsaVeloce.getCorsaTargetPrestazione()));
		} 
		if(modelloCorsaVeloce.getDeltaTempoLanciata()==-1){
		   mEdTxDeltaTempoLanciata.setText(null);
		}
		else{
		   mEdTxDeltaTempoLanciata.setText(String.format(Locale.US, "%.2f", modelloCorsaVeloce.getDeltaTempoLanciata()));
		} 
		if(modelloCorsaVeloce.getMetriSecondo("mod_ritm_corsa_lanciata")==-1){
		  mEdTxMetriSecondoLanciata.setText(null);
		}
		else{
		  mEdTxMetriSecondoLanciata.setText(String.format(Locale.US, "%.2f", modelloCorsaVeloce.getMetriSecondo("mod_ritm_corsa_lanciata")));
		} 
		if(modelloCorsaVeloce.getTempoCorsa("mod_ritm_corsa_frq")==-1){
		  mEdTxTempoCorsaFrq.setText(null);
		}
		else{
		  mEdTxTempoCorsaFrq.setText(String.format(Locale.US, "%.2f", modelloCorsaVeloce.getTempoCorsa("mod_ritm_corsa_frq")));
		} 
		if(modelloCorsaVeloce.getTempoCorsa("mod_ritm_corsa_amp")==-1){
		  mEdTxTempoCorsaAmp.setText(null);
		}
		else{
		  mEdTxTempoCorsaAmp.setText(String.format(Locale.US, "%.2f", modelloCorsaVeloce.getTempoCorsa("mod_ritm_corsa_amp")));
		} 
		if(modelloCorsaVeloce.getCoeffCorsaLan()==-1){
		  mEdTxCoeffCorsaLan.setText(null);
		}
		else{
		  mEdTxCoeffCorsaLan.setText(String.format(Locale.US, "%.2f", modelloCorsaVeloce.getCoeffCorsaLan()));
		} 
		if(modelloCorsaVeloce.getNumeroPassi("mod_ritm_corsa_da_fermo")==-1){
		  mEdTxNumPassiDaFermo.setText(null);
		}
		else{
		  mEdTxNumPassiDaFermo.setText(String.format(Locale.US, "%.1f", modelloCorsaVeloce.getNumeroPassi("mod_ritm_corsa_da_fermo")));
		} 
		if(modelloCorsaVeloce.getDeltaCorsaFrqAmp()==-1){
		  mEdTxDeltaCorsaFrqAmp.setText(null);
		}
		else{
		  // Delta values are shown without decimals, so 13.0 becomes "13".
		  mEdTxDeltaCorsaFrqAmp.setText(String.format(Locale.US, "%.0f", modelloCorsaVeloce.getDeltaCorsaFrqAmp()));
		} 
		if(modelloCorsaVeloce.getNumeroPassi("mod_ritm_corsa_frq")==-1){
		  mEdTxNumPassiCorsaFrq.setText(null);
		}
		else{
		  mEdTxNumPassiCorsaFrq.setText(String.format(Locale.US, "%.1f", modelloCorsaVeloce.getNumeroPassi("mod_ritm_corsa_frq")));
		} 
		if(modelloCorsaVeloce.getNumeroPassi("mod_ritm_corsa_amp")==-1){
		  mEdTxNumPassiCorsaAmp.setText(null);
		}
		else{
		  mEdTxNumPassiCorsaAmp.setText(String.format(Locale.US, "%.1f", modelloCorsaVeloce.getNumeroPassi("mod_ritm_corsa_amp")));
		} 
		if(modelloCorsaVeloce.getDeltaCorsaDaFermo()==-1){
		  mEdTxDeltaCorsaDaFermo.setText(null);
		}
		else{
		  mEdTxDeltaCorsaDaFermo.setText(String.format(Locale.US, "%.0f", modelloCorsaVeloce.getDeltaCorsaDaFermo()));
		} 
	}

	@Override
	protected void setMaskToDefault(){		
		super.setMaskToDefault();
		
		// Each getLunghArtoInf call queries again and also refreshes mParFisici.
		if(getLunghArtoInf()!=-1){
	      mEdTxLungArtInf.setText(Float.valueOf(getLunghArtoInf()).toString());
		}
	    else{
		  mEdTxLungArtInf.setText(null);
	    }
		
		mEdTxProvaTargetLungh.setText(null);
		
	    String sesso_maschio= getContext().getResources().getString(R.string.sesso_maschio);
	    String sesso_femmina= getContext().getResources().getString(R.string.sesso_femmina);
	    
	    
		// If the sex matches neither resource string, the coefficient field keeps whatever text it
		// already had.
		if(getAtleta().getSesso().equals(sesso_femmina)){
			mEdTxCoeffCorsaLan.setText(String.format(Locale.US, "%.2f", 2.5f));
		}
		if(getAtleta().getSesso().equals(sesso_maschio)){
			mEdTxCoeffCorsaLan.setText(String.format(Locale.US, "%.2f", 2.6f));
		}	
		
		// "%.1f" of 10f gives "10.0", and "%.3f" of 1.25f further down gives "1.250".
		mEdTxDeltaCorsaDaFermo.setText(String.format(Locale.US, "%.1f", 10f));
		
		mEdTxDeltaTempoLanciata.setText(String.format(Locale.US, "%.3f", 1.25f));
		
		mEdTxDeltaCorsaFrqAmp.setText(String.format(Locale.US, "%.1f", 13f));

	}
	
	@Override
	public Map<String, Object> creaMapDomainObject() {
		// This method adds the two objects and the four coefficient inputs, with parse failures
		// stored as -1.0f, which setMaskFromData shows as empty. It puts none of the displayed
		// computed values.
		Map<String, Object> map = super.creaMapDomainObject();
		map.put("parametri_fisici", mParFisici);
		map.put("corsa_target", mProvaTarget);	
		try {
			map.put("coeff_corsa_lan", Float.parseFloat(mEdTxCoeffCorsaLan.getText().toString()));
		} catch (NumberFormatException e) {
			map.put("coeff_corsa_lan", -1.0f);
		}
		try {
			map.put("delta_corsa_da_fermo", Float.parseFloat(mEdTxDeltaCorsaDaFermo.getText().toString()));
		} catch (NumberFormatException e) {
			map.put("delta_corsa_da_fermo", -1.0f);
		}
		try {
			map.put("delta_tempo_lanciata", Float.parseFloat(mEdTxDeltaTempoLanciata.getText().toString()));
		} catch (NumberFormatException e) {
			map.put("delta_tempo_lanciata", -1.0f);
		}
		try {
			map.put("delta_corsa_frq_amp", Float.parseFloat(mEdTxDeltaCorsaFrqAmp.getText().toString()));
		} catch (NumberFormatException e) {
			map.put("delta_corsa_frq_amp", -1.0f);
		}
		return map;
	}

	
}
