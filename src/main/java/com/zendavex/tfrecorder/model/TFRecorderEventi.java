/*
 * Keeps one in-memory list of Evento objects behind a lazily created singleton, which holds the
 * Context passed on the first getInstance call. The list is either replaced from a given list or
 * rebuilt from the selected creation rows. Each selected row yields one Evento for its Atleta,
 * filled with target prove, personal-best prove and modelli loaded through data mappers. Lookups
 * scan the list by id, by the selection state of view holders, or walk the Evento/Serie/Prova tree
 * by unique id.
 */
package com.zendavex.tfrecorder.model;

import android.content.Context;

import com.zendavex.tfrecorder.TFRecorderApp;
import com.zendavex.tfrecorder.database.AtletaDataMapper;
import com.zendavex.tfrecorder.database.ModelloDataMapper;
import com.zendavex.tfrecorder.database.ProvaDataMapper;
import com.zendavex.tfrecorder.database.ProvaTargetDataMapper;
import com.zendavex.tfrecorder.layout.AbbinaEventiVHReference;
import com.zendavex.tfrecorder.layout.CreaEventoVHReference;
import com.zendavex.tfrecorder.layout.DomainObjectVHReference;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TFRecorderEventi implements Serializable {
	private static TFRecorderEventi sInstance = null;
	private List<Evento> mEventiList;
	private Context mContext;
	
	public static TFRecorderEventi getInstance(Context appContext) {
		// Not synchronized, and only the first caller's context is kept; contexts passed on later
		// calls are ignored.
		if (sInstance == null) sInstance = new TFRecorderEventi(appContext);
		return sInstance;
	}
	private TFRecorderEventi(Context context) {
		mContext = context;
		
		mEventiList = new ArrayList<Evento>();
	}
	
	public Evento getEventoById(Long eventoId) {
		for (Evento e: mEventiList) {
			// eventoId must not be null or equals throws; the first event with that id wins and
			// null means no match.
			if ((eventoId.equals(e.getId())))
				return e;
		}
		return null;
	}
	
	public List<Evento> getListaEventi() {
		return mEventiList;
	}
	
	public List<Evento> getListaEventiSel(List<AbbinaEventiVHReference> vhList) {
		List<Evento> selList = new ArrayList<Evento>();
		for (DomainObjectVHReference vh: vhList) {
			if (vh.isDomObjSel()) {
				// Nested scan, holders times events: each selected holder adds every event whose
				// id matches it.
				for (Evento e: mEventiList) {
					if (e.getId().equals(vh.getDomObjId()))
						selList.add(e);
				}
			}
		}
		return selList;
	}
	
	private void addEvento(Evento e) {
		mEventiList.add(e);
	}
	public void removeEvento(Evento e) {
		mEventiList.remove(e);
	}
	
	// this method does not link the new created events with a serie
	public void setListaEventi(Date date, String luogoName, Luogo luogo, List<CreaEventoVHReference> vhList) {
		// Assigns a new list instead of clearing, so a list got earlier from getListaEventi keeps
		// its old events.
		mEventiList = new ArrayList<Evento>();
		AtletaDataMapper atletaDataMapper = new AtletaDataMapper(mContext);
		Atleta a = null;
		for(DomainObjectVHReference vh: vhList) {
			if (vh.isDomObjSel()) {
				a = atletaDataMapper.getObject(vh.getDomObjId());
				Evento e = Evento.makeEvento(((CreaEventoVHReference) vh).getTipoEvento(),
						date, luogo, luogoName, a);
				SimpleDateFormat PERS_BEST_SDF = new SimpleDateFormat("yyyy-MM-dd");
				// The mappers receive the day as a yyyy-MM-dd string, not a Date; a is
				// dereferenced, so getObject must find the Atleta.
				e.setMapProveTarget(getListEseTarget(a.getId(), PERS_BEST_SDF.format(date)));
				e.setMapProveOfPB(getProveOfPB(a.getId()));
				e.setListModelli(getModelli(a.getId(), PERS_BEST_SDF.format(date)));
				addEvento(e);
			}
		}
		
	}
	
	private List<ProvaTarget> getListEseTarget(Long aId, String date) {
		ProvaTargetDataMapper targetDM = new ProvaTargetDataMapper(TFRecorderApp.getAppContext());
		return targetDM.getValidProveTarget(aId, date);
	}
	
	private List<Prova> getProveOfPB(Long aId) {
		ProvaDataMapper provaDM = new ProvaDataMapper(TFRecorderApp.getAppContext());
		return provaDM.getProveOfPersBest("fk_atleta = ?", 
				new String[]{aId.toString()}, null);
	}
	
	private List<Modello> getModelli(Long aId, String date) {
		ModelloDataMapper modelloDataMapper = new ModelloDataMapper(TFRecorderApp.getAppContext());
		return modelloDataMapper.getValidModello(aId, date);
	}
	
	public void setListaEventi(List<Evento> lEventi) {
		// Copies into a fresh list, so later changes to lEventi do not reach the singleton.
		mEventiList = new ArrayList<Evento>();
		mEventiList.addAll(lEventi);
	}
	
	//it hunts trough the entire hierarchy of the eventi 
	//in order to find the DomainObject based on its DomainUniquId
	public DomainObject getDomObj(String domainUniqueId) {
		// Depth-first: an event is checked before its serie, and each serie before its prove; the
		// first match is returned.
		for (Evento e: getListaEventi()) {
			if (e.getDomObjUniqueId().equals(domainUniqueId))
				return e;
			for (Serie s: e.getAllSerie()) {
				if (s.getDomObjUniqueId().equals(domainUniqueId))
					return s;
				for (Prova p: s.getAllProve()) {
					if (p.getDomObjUniqueId().equals(domainUniqueId))
						return p;
				}
			}
		}
		return null;
	}
	
	@Override
	public String toString() {
		String str = "";
		for (Evento e: mEventiList) {
			// Each event's text is followed by a newline; an empty list gives an empty string.
			str += (e.toString()+"\n");
		}
		return str;
	}
}
