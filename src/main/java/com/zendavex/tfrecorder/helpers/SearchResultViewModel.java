/*
 * Holds the state of a search as an androidx ViewModel, so it outlives configuration changes of
 * its owner. It keeps period dates, athletes, event and test type, place, environment,
 * per-discipline range filters, and a where clause with its arguments. Several selectable values
 * keep a matching int position beside them, reset to 0 together. Date setters truncate to
 * midnight. resetViewModel clears every field except tipoRicerca, and resetMoreFilt clears only
 * the extra filters by calling four discipline resets whose field sets overlap.
 */
package com.zendavex.tfrecorder.helpers;

import androidx.lifecycle.ViewModel;

import com.zendavex.tfrecorder.model.Atleta;
import com.zendavex.tfrecorder.model.Esercizio;
import com.zendavex.tfrecorder.model.Luogo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SearchResultViewModel extends ViewModel {

	// Common search fields
	private boolean moreFiltFlag;
	private boolean compareFlag;
	private String tipoRicerca;
	private String pryPerDesc;
	private String cmpPerDesc;
	private int cmpPerDescPos;
	/**
	 * These date fields stay null until set; the primary getters substitute the current time for
	 * null, while the compare getters return null.
	 */
	private Date dataIniPryPer;
	private Date dataEndPryPer;
	private Date dataIniCmpPer;
	private Date dataEndCmpPer;
	private Atleta primaryAthlet;
	private Atleta compareAthlet;
	private int compAthletPos;
	private String typeEvent;
	private String tipoProva;
	private String modProva;
	// More search fields
	private Luogo luogo;
	/**
	 * luogoPos and ambientePos have package access, so code in this package can change them
	 * without going through the setters.
	 */
	int luogoPos;
	private String ambiente;
	int ambientePos;
	// Corsa, salto
	private String lenghRunDa;
	private String lenghRunTo;
	private String pesoZavoDa;
	private String pesoZavoTo;
	private String tipoPartenza;
	private int tipoPartenzaPos;
	private String tipoChrono; // corsa
	private int tipoChronoPos;
	private String tipoSuperficie; // corsa - salto
	private int tipoSuperficiePos;
	private String tipoZavo;
	private int tipoZavoPos;
	// Ostacolo
	private String numOstacoli;
	private String altOst;
	private String distPrimoOst;
	private String distOst;
	// Salto, lancio
	private String nAppDa;
	private String nAppTo;
	private String nRipDa;
	private String nRipTo;
	// Lancio
	private String tipoMovimento;
	private int tipoMovimentoPos;
	private String pesoAttrezzoDa;
	private String pesoAttrezzoTo;
	// Esercitazione
	private Esercizio esercizio;
	private int esercizioPos;
	private String tipoArto;
	private int tipoArtoPos;
	private String numArti;
	private int numArtiPos;

	/**
	 * Where clause text and its arguments; resetMoreFilt clears both along with the extra filters.
	 */
	protected String argWhere;
	protected ArrayList<String> argWhereArgs;

	public SearchResultViewModel() {
		super();
	}

	public boolean isMoreFiltFlagOn() {
		return moreFiltFlag;
	}

	public void setMoreFiltFlag(boolean moreFiltFlag) {
		this.moreFiltFlag = moreFiltFlag;
	}

	public boolean isCompareFlagOn() {
		return compareFlag;
	}

	public void setCompareFlag(boolean compareFlag) {
		this.compareFlag = compareFlag;
	}

	/**
	 * An unset search type reads as "tipo_ricerca_by_peri". No reset method touches this field, so
	 * a chosen type survives resetViewModel.
	 */
	public String getTipoRicerca() {
		return (this.tipoRicerca == null) ? "tipo_ricerca_by_peri" : this.tipoRicerca;
	}

	public void setTipoRicerca(String tipoRicerca) { this.tipoRicerca = tipoRicerca; }

	public String getPryPerDesc() {
		return pryPerDesc;
	}

	public void setPryPerDesc(String pryPerDesc) {
		this.pryPerDesc = pryPerDesc;
	}

	public String getCmpPerDesc() {
		return cmpPerDesc;
	}

	public void setCmpPerDesc(String cmpPerDesc) {
		this.cmpPerDesc = cmpPerDesc;
	}

	public int getCmpPerDescPos() {
		return cmpPerDescPos;
	}

	public void setCmpPerDescPos(int cmpPerDescPos) {
		this.cmpPerDescPos = cmpPerDescPos;
	}

	/**
	 * Falls back to new Date(), the current instant and not midnight, while the field itself stays
	 * null.
	 */
	public Date getDataIniPryPer() {
		return (this.dataIniPryPer == null) ? new Date() : this.dataIniPryPer;
	}

	/**
	 * Formatting to yyyy-MM-dd and parsing back drops the time part: a Date at 15:42 is stored as
	 * 00:00 of the same day in the default time zone. Null clears the field. If parsing fails, the
	 * previous value is kept and only a stack trace is printed.
	 */
	public void setDataIniPryPer(Date dataIniPryPer) {
		if (dataIniPryPer != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				this.dataIniPryPer = sdf.parse(sdf.format(dataIniPryPer));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else {
			this.dataIniPryPer = null;
		}
	}

	public Date getDataEndPryPer() {
		return (this.dataEndPryPer == null) ? new Date() : this.dataEndPryPer;
	}

	/**
	 * Same day truncation and null handling as setDataIniPryPer.
	 */
	public void setDataEndPryPer(Date dataEndPryPer) {
		if (dataEndPryPer != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				this.dataEndPryPer = sdf.parse(sdf.format(dataEndPryPer));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else {
			this.dataEndPryPer = null;
		}
	}

	/**
	 * Reads the fields directly rather than the getters, so the current-time fallback never
	 * applies here. The result is a two-element list of start then end only when both dates were
	 * set, and null otherwise.
	 */
	public List<Date> getPrimaryPeriod() {
		if (this.dataIniPryPer != null && this.dataEndPryPer != null) {
			List<Date> pryPeriod = new ArrayList<>();
			pryPeriod.add(this.dataIniPryPer);
			pryPeriod.add(this.dataEndPryPer);
			return pryPeriod;
		} else {
			return null;
		}
	}

	/**
	 * Unlike the primary pair, the compare dates have no default and read as null until set.
	 */
	public Date getDataIniCmpPer() {
		return this.dataIniCmpPer;
	}

	/**
	 * Same truncation as the primary setters; a null argument clears the field.
	 */
	public void setDataIniCmpPer(Date dataIniCmpPer) {
		if (dataIniCmpPer != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				this.dataIniCmpPer = sdf.parse(sdf.format(dataIniCmpPer));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else {
			this.dataIniCmpPer = null;
		}
	}

	public Date getDataEndCmpPer() {
		return this.dataEndCmpPer;
	}

	public void setDataEndCmpPer(Date dataEndCmpPer) {
		if (dataEndCmpPer != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				this.dataEndCmpPer = sdf.parse(sdf.format(dataEndCmpPer));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else {
			this.dataEndCmpPer = null;
		}
	}

	/**
	 * Same rule as getPrimaryPeriod: both compare dates must be set, otherwise null.
	 */
	public List<Date> getComparePeriod() {
		if (this.dataIniCmpPer != null && this.dataEndCmpPer != null) {
			List<Date> cmpPeriod = new ArrayList<>();
			cmpPeriod.add(this.dataIniCmpPer);
			cmpPeriod.add(this.dataEndCmpPer);
			return cmpPeriod;
		} else {
			return null;
		}
	}

	public Atleta getPrimaryAthlet() {
		return this.primaryAthlet;
	}

	public void setPrimaryAthlet(Atleta primaryAthlet) {
		this.primaryAthlet = primaryAthlet;
	}

	public Atleta getCompareAthlet() {
		return this.compareAthlet;
	}

	public void setCompareAthlet(Atleta compareAthlet) {
		this.compareAthlet = compareAthlet;
	}

	public int getCmpAtletaPos() {
		return compAthletPos;
	}

	public void setCmpAtlPos(int compAthletPos) {
		this.compAthletPos = compAthletPos;
	}

	public String getTypeEvent() {
		return typeEvent;
	}

	public void setTypeEvent(String typeEvent) {
		this.typeEvent = typeEvent;
	}

	public String getTipoProva() { return tipoProva; }

	public void setTipoProva(String tipoProva) { this.tipoProva = tipoProva; }

	public String getModProva() { return modProva; }

	public void setModProva(String modProva) { this.modProva = modProva; }

	public Luogo getLuogo() { return this.luogo; }

	public void setLuogo(Luogo luogo) { this.luogo = luogo; }

	public int getLuogoPos() { return luogoPos; }

	public void setLuogoPos(int luogoPos) {
		this.luogoPos = luogoPos;
	}


	public String getAmbiente() { return ambiente; }

	public void setAmbiente(String ambiente) { this.ambiente = ambiente;	}

	public int getAmbientePos() { return ambientePos; }

	public void setAmbientePos(int ambientePos) {	this.ambientePos = ambientePos; }

	public String getLenghRunDa() { return this.lenghRunDa; }

	public void setLenghRunDa(String lenghRunDa) { this.lenghRunDa = lenghRunDa; }

	public String getLenghRunTo() { return this.lenghRunTo; }

	public void setLenghRunTo(String lenghRunTo) { this.lenghRunTo = lenghRunTo; }

	public String getPesoZavoDa() { return this.pesoZavoDa; }

	public void setPesoZavoDa(String pesoZavoDa) { this.pesoZavoDa = pesoZavoDa; }

	public String getPesoZavoTo() { return this.pesoZavoTo; }

	public void setPesoZavoTo(String pesoZavoTo) { this.pesoZavoTo = pesoZavoTo; }

	public String getTipoPartenza() { return this.tipoPartenza; }

	public void setTipoPartenza(String tipoPartenza) { this.tipoPartenza = tipoPartenza; }

	public int getTipoPartenzaPos() { return this.tipoPartenzaPos; }

	public void setTipoPartenzaPos(int tipoPartenzaPos) { this.tipoPartenzaPos = tipoPartenzaPos; }

	public String getTipoChrono() { return tipoChrono; }

	public void setTipoChrono(String tipoChrono) { this.tipoChrono = tipoChrono; }

	public int getTipoChronoPos() { return tipoChronoPos; }

	public void setTipoChronoPos(int tipoChronoPos) { this.tipoChronoPos = tipoChronoPos; }

	public String getTipoSuperficie() { return tipoSuperficie; }

	public void setTipoSuperficie(String tipoSuperficie) { this.tipoSuperficie = tipoSuperficie; }

	public int getTipoSuperficiePos() { return tipoSuperficiePos; }

	public void setTipoSuperficiePos(int tipoSuperficiePos) { this.tipoSuperficiePos = tipoSuperficiePos; }

	public String getTipozavorra() { return this.tipoZavo; }

	public void setTipozavorra(String tipoZavo) { this.tipoZavo = tipoZavo; }

	public int getTipoZavorraPos() { return this.tipoZavoPos; }

	public void setTipoZavoPos(int tipoZavoPos) { this.tipoZavoPos = tipoZavoPos; }

	public String getNumOstacoli() { return numOstacoli; }

	public void setNumOstacoli(String numOstacoli) { this.numOstacoli = numOstacoli; }

	public String getAltOst() { return altOst; }

	public void setAltOst(String altOst) { this.altOst = altOst; }

	public String getDistPrimoOst() { return distPrimoOst; }

	public void setDistPrimoOst(String distPrimoOst) { this.distPrimoOst = distPrimoOst; }

	public String getDistOst() { return distOst; }

	public void setDistOst(String distOst) { this.distOst = distOst; }

	public String getNappDa() { return nAppDa; }

	public void setNappDa(String nAppDa) { this.nAppDa = nAppDa; }

	public String getNappTo() { return nAppTo; }

	public void setNappTo(String nAppTo) { this.nAppTo = nAppTo; }

	public String getNripDa() { return nRipDa; }

	public void setNripDa(String nRipDa) { this.nRipDa = nRipDa; }

	public Esercizio getEsercizio() { return esercizio; }

	public void setEsercizio(Esercizio esercizio) { this.esercizio = esercizio; }

	public int getEsercizioPos() { return esercizioPos; }

	public void setEsercizioPos(int esercizioPos) { this.esercizioPos = esercizioPos; }

	public String getTipoArto() { return tipoArto; }

	public void setTipoArto(String tipoArto) { this.tipoArto = tipoArto; }

	public int getTipoArtoPos() { return tipoArtoPos; }

	public void setTipoArtoPos(int tipoArtoPos) { this.tipoArtoPos = tipoArtoPos; }

	public String getNumArti() { return numArti; }

	public void setNumArti(String numArti) { this.numArti = numArti; }

	public int getNumArtiPos() { return numArtiPos; }

	public void setNumArtiPos(int numArtiPos) { this.numArtiPos = numArtiPos; }

	public String getNripTo() { return nRipTo; }

	public void setNripTo(String nRipTo) { this.nRipTo = nRipTo; }

	public String getArgWhere() {
		return this.argWhere;
	}

	public void setArgWhere(String argWhere) {
		this.argWhere = argWhere;
	}

	/**
	 * Returns a copy, so additions or removals by the caller do not reach the stored list; null
	 * stays null.
	 */
	public ArrayList<String> getArgWhereArgs() {
		if (this.argWhereArgs == null) {
			return null;
		} else {
			return new ArrayList<>(this.argWhereArgs);
		}
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show up in the state and in
	 * later copies.
	 */
	public void setArgWhereArgs(ArrayList<String> argWhereArgs) {
		this.argWhereArgs = argWhereArgs;
	}

	public String getTipoMovimento() { return this.tipoMovimento; }

	public void setTipoMovimento(String tipoMovimento) { this.tipoMovimento = tipoMovimento; }

	public int getTipoMovimentoPos() { return this.tipoMovimentoPos; }

	public void setTipoMovimentoPos(int tipoMovimentoPos) { this.tipoMovimentoPos = tipoMovimentoPos; }

	public String getPesoAttrezzoDa() { return pesoAttrezzoDa; }

	public void setPesoAttrezzoDa(String pesoAttrezzoDa) { this.pesoAttrezzoDa = pesoAttrezzoDa; }

	public String getPesoAttrezzoTo() { return pesoAttrezzoTo; }

	public void setPesoAttrezzoTo(String pesoAttrezzoTo) { this.pesoAttrezzoTo = pesoAttrezzoTo; }


	/**
	 * Clears the base fields and then, through resetMoreFilt, all extra filters; tipoRicerca is
	 * the only field left untouched.
	 */
	public void resetViewModel() {
		this.moreFiltFlag = false;
		this.compareFlag = false;
		this.pryPerDesc = null;
		this.cmpPerDesc = null;
		this.cmpPerDescPos = 0;
		this.dataIniPryPer = null;
		this.dataEndPryPer = null;
		this.dataIniCmpPer = null;
		this.dataEndCmpPer = null;
		this.primaryAthlet = null;
		this.compareAthlet = null;
		this.compAthletPos = 0;
		this.typeEvent = null;
		this.tipoProva = null;
		this.modProva = null;
		resetMoreFilt();
	}

	/**
	 * Clears place, environment and the where clause with its arguments, then each discipline
	 * group. The groups overlap, so this one call covers every extra-filter field.
	 */
	public void resetMoreFilt() {
		luogo = null;
		luogoPos = 0;
		ambiente = null;
		ambientePos = 0;
		argWhere = null;
		argWhereArgs = null;

		//CORSA
		resetMoreFiltCorsa();

		//SALTO
		resetMoreFiltSalto();

		//LANCIO
		resetMoreFiltLancio();

		//ESERCIZIO
		resetMoreFiltEsercitazione();
	}


	/**
	 * Besides its own run-up, timing and hurdle fields, this also clears tipoZavo, pesoZavo,
	 * tipoPartenza and tipoSuperficie, which resetMoreFiltSalto clears too. Resetting either
	 * discipline therefore wipes those shared filters for the other.
	 */
	public void resetMoreFiltCorsa() {
		lenghRunDa = null;
		lenghRunTo = null;
		tipoZavo = null;
		tipoZavoPos = 0;
		pesoZavoDa = null;
		pesoZavoTo = null;
		tipoPartenza = null;
		tipoPartenzaPos = 0;
		tipoChrono = null;
		tipoChronoPos = 0;
		tipoSuperficie = null;
		tipoSuperficiePos = 0;
		numOstacoli = null;
		altOst = null;
		distPrimoOst = null;
		distOst = null;
	}

	/**
	 * Clears nAppDa and nAppTo, which resetMoreFiltLancio also clears, plus the four groups shared
	 * with resetMoreFiltCorsa. nRipDa and nRipTo are cleared only by resetMoreFiltEsercitazione.
	 */
	public void resetMoreFiltSalto() {
		nAppDa = null;
		nAppTo = null;
		tipoZavo = null;
		tipoZavoPos = 0;
		pesoZavoDa = null;
		pesoZavoTo = null;
		tipoPartenza = null;
		tipoPartenzaPos = 0;
		tipoSuperficie = null;
		tipoSuperficiePos = 0;
	}

	public void resetMoreFiltLancio() {
		tipoMovimento = null;
		tipoMovimentoPos = 0;
		nAppDa = null;
		nAppTo = null;
		pesoAttrezzoDa = null;
		pesoAttrezzoTo = null;
	}

	/**
	 * Clears the exercise choice, the repetition range and the limb type and count, each with its
	 * position.
	 */
	public void resetMoreFiltEsercitazione() {
		esercizio = null;
		esercizioPos = 0;
		nRipDa = null;
		nRipTo = null;
		tipoArto = null;
		tipoArtoPos = 0;
		numArti = null;
		numArtiPos = 0;
	}
}
