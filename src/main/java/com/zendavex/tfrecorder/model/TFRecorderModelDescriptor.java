/*
 * Converts between internal model class names and localized display names, and sorts class names
 * into families. The subclass name arrays in the nested holder classes are built from string
 * resources through the application context when each holder is first loaded, so that context must
 * exist by then. getSuperClass puts each name under a family root, and isConcreteClass marks the
 * abstract roots. getConcreteClassNameStringsArray returns a family's localized subclass labels.
 * Each get...From... lookup builds a new HashMap from resources on every call and returns null for
 * an absent key. The same two-way lookups exist for prova modes, sessions, sex and event type.
 */
package com.zendavex.tfrecorder.model;

import android.content.Context;

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.TFRecorderApp;

import java.util.HashMap;

//class used like an helper to check the types of classes
public class TFRecorderModelDescriptor {
	
	public final static String SUPER_CLASS_TAG = "super_class_name";
	
	/*********************************************************************
	 * classnames obtained from the getString(int id) method
	 *******************************************************************/
	public final static class ModelloSubclassClassNames {
		/**
		 * The array is filled once, when this nested class is first initialized, so it keeps the
		 * labels of the locale active at that moment for the rest of the process. It holds
		 * localized display strings, not the model names used in the switch statements.
		 */
		public final static String[] STRINGS_RES_ARRAY = 
				new String[]{
				TFRecorderApp.getAppContext().getString(R.string.ModelloCorsaVeloce)};
	}
	public final static class CategoriaSubclassClassNames {
		/**
		 * The entry order is fixed by this initializer: Fidal first, then Iaaf.
		 */
		public final static String[] STRINGS_RES_ARRAY = 
				new String[]{TFRecorderApp.getAppContext().getString(R.string.CategoriaFidal),
				TFRecorderApp.getAppContext().getString(R.string.CategoriaIaaf)};
	}
	public final static class ProvaSubclassClassNames {
		/**
		 * Four Prova subclasses; the CorsaLap labels sit in their own holder below.
		 */
		public final static String[] STRINGS_RES_ARRAY = 
				new String[]{TFRecorderApp.getAppContext().getString(R.string.Corsa),
				TFRecorderApp.getAppContext().getString(R.string.Salto),
				TFRecorderApp.getAppContext().getString(R.string.Lancio),
				TFRecorderApp.getAppContext().getString(R.string.Esercitazione)};
	}
	public final static class EventoSubclassClassNames {
		public final static String[] STRINGS_RES_ARRAY = 
				new String[]{TFRecorderApp.getAppContext().getString(R.string.Gara),
					TFRecorderApp.getAppContext().getString(R.string.Allenamento)};
	}
	public final static class CorsaLapTimeSubclassClassNames {
		/**
		 * Holder for the CorsaLap family, which getSuperClass keeps apart from Prova.
		 */
		public final static String[] STRINGS_RES_ARRAY = 
				new String[]{TFRecorderApp.getAppContext().getString(R.string.CorsaLapFlatMode),
					TFRecorderApp.getAppContext().getString(R.string.CorsaLapOstacoli)};
	}
	public final static class ProvaTargetSubclassClassNames {
		/**
		 * The targets follow the same order as the Prova labels: Corsa, Salto, Lancio,
		 * Esercitazione.
		 */
		public final static String[] STRINGS_RES_ARRAY = 
				new String[]{TFRecorderApp.getAppContext().getString(R.string.CorsaTarget),
					TFRecorderApp.getAppContext().getString(R.string.SaltoTarget),
					TFRecorderApp.getAppContext().getString(R.string.LancioTarget),
					TFRecorderApp.getAppContext().getString(R.string.EsercitazioneTarget)};
	}	
	
	/***************************************************************************/
	
	//returns the string array of concrete class names of a specific superclass Class
	public static String[] getConcreteClassNameStringsArray(String superClassName) {
		// A null superClassName makes the String switch throw NullPointerException. The arrays
		// returned are the shared static ones, so writing into an element changes it for every
		// later caller.
		String[] res_classNames = null;
		switch(superClassName) {
		// The case keys are the family roots returned by getSuperClass. For example,
		// getSuperClass("Gara") gives "Evento", which selects the Gara and Allenamento labels
		// here.
		case "Modello": res_classNames = ModelloSubclassClassNames.STRINGS_RES_ARRAY;
		break;
		case "Categoria": res_classNames = CategoriaSubclassClassNames.STRINGS_RES_ARRAY;
		break;
		case "Prova": res_classNames = ProvaSubclassClassNames.STRINGS_RES_ARRAY;
		break;
		case "Evento": res_classNames = EventoSubclassClassNames.STRINGS_RES_ARRAY;
		break;
		case "CorsaLap": res_classNames = CorsaLapTimeSubclassClassNames.STRINGS_RES_ARRAY;
		break;
		case "ProvaTarget": res_classNames = ProvaTargetSubclassClassNames.STRINGS_RES_ARRAY;
		break;
		// Names without subclasses, such as "Serie" or "Atleta", get an empty array instead of
		// null, so callers can loop without a null check.
		default: res_classNames = new String[]{};
		
		}
		return res_classNames;
		
	}
	
	/**
	 * Roots map to themselves and subclasses to their root. "CategoriaIaaf" gives "Categoria" and
	 * "CorsaLapOstacoli" gives "CorsaLap". Names not listed leave the result null, and a null
	 * argument throws.
	 */
	public static String getSuperClass(String className) {
		String superClass = null;
		switch (className) {
		//Anagrafica
		case "Atleta": 
			superClass = "Atleta";
			break;
		case "Esercizio": superClass = "Esercizio";
			break;
		case "ParametriFisici": superClass = "ParametriFisici";
			break;
		case "Categoria": 
		// Fall-through: the root and its subclasses share one assignment, so a new subclass only
		// needs an added case label.
		case "CategoriaFidal": 
		case "CategoriaIaaf": superClass = "Categoria";
			break;
		
		
		//Eventi
		case "Evento": 
		case "Gara": 
		case "Allenamento":  superClass = "Evento";
			break;
		case "Serie": superClass = "Serie";
			break;
			
		//Prove
		case "Prova": 
		// Corsa, Salto, Lancio and Esercitazione all fall through to "Prova".
		case "Corsa": 
		case "Salto": 
		case "Lancio": 
		case "Esercitazione": superClass = "Prova";
		break;
		// "CorsaLap" is a root of its own, not a Prova: getSuperClass("CorsaLapFlatMode") returns
		// "CorsaLap".
		case "CorsaLap": 
		case "CorsaLapFlatMode": 
		case "CorsaLapOstacoli": superClass = "CorsaLap";
		break;
		case "PersonalBest": superClass = "PersonalBest";
		break;
		
		//Abbinamenti
		case "ProvaTarget": 
		// Each target subclass falls through to "ProvaTarget".
		case "CorsaTarget": 
		case "SaltoTarget": 
		case "LancioTarget": 	
			case "EsercitazioneTarget": superClass = "ProvaTarget";
			break;	
		case "Modello": 
		// ModelloCorsaVeloce is the only Modello subclass listed here, matching the single entry
		// in ModelloSubclassClassNames.
		case "ModelloCorsaVeloce": superClass = "Modello";
			break;
		//Work calculations
		case "OnlyOnceWorkTable": superClass = "OnlyOnceWorkTable";
		break;
		
		case "Luogo": superClass = "Luogo";
		break;
		case "EndUserAgreement": superClass = "EndUserAgreement";
		break;
		
		}
		// Null for any name not among the cases, for example a misspelled class name.
		return superClass;
	}
	
	/**
	 * Picks a string-array resource by discipline name. Esercitazione uses the tipo_esercizio
	 * array instead of a mod_ array. Any other name returns null, unlike the empty array from
	 * getConcreteClassNameStringsArray.
	 */
	public static String[] getArrayModalitàProva(Context context, String modDisciplina) {
		switch(modDisciplina) {
		case "Corsa": return context.getResources().getStringArray(R.array.mod_corsa);
		case "Salto": return context.getResources().getStringArray(R.array.mod_salto);
		case "Lancio": return context.getResources().getStringArray(R.array.mod_lancio);
		case "Esercitazione": return context.getResources().getStringArray(R.array.tipo_esercizio);
		default: return null;
		}
	}
	
	private static HashMap<String, String> createMapClassModelNameFromClassDisplayName(Context context) {
		// Keys are localized texts, so two resources that resolve to the same text would collapse
		// to the later put. OnlyOnceWork is the one resource whose model name differs, becoming
		// "OnlyOnceWorkTable". Of the abstract roots, only Categoria and CorsaLap have entries;
		// Evento, Prova, ProvaTarget and Modello give null.
		HashMap<String, String> myMap = new HashMap<String, String>();
		//Anagrafica
		myMap.put(context.getString(R.string.EndUserAgreement), "EndUserAgreement");
		myMap.put(context.getString(R.string.OnlyOnceWork), "OnlyOnceWorkTable");
		myMap.put(context.getString(R.string.Atleta), "Atleta");
		myMap.put(context.getString(R.string.Categoria), "Categoria");
		myMap.put(context.getString(R.string.ParametriFisici), "ParametriFisici");
		//Evento
		myMap.put(context.getString(R.string.Luogo), "Luogo");
		myMap.put(context.getString(R.string.Gara), "Gara");
		myMap.put(context.getString(R.string.Allenamento), "Allenamento");
		myMap.put(context.getString(R.string.Serie), "Serie");
		//Prova
		myMap.put(context.getString(R.string.Corsa), "Corsa");
		myMap.put(context.getString(R.string.Salto), "Salto");
		myMap.put(context.getString(R.string.Lancio), "Lancio");
		myMap.put(context.getString(R.string.Esercitazione), "Esercitazione");
		myMap.put(context.getString(R.string.CorsaLap), "CorsaLap");
		myMap.put(context.getString(R.string.CorsaLapFlatMode), "CorsaLapFlatMode");
		myMap.put(context.getString(R.string.CorsaLapOstacoli), "CorsaLapOstacoli");
		myMap.put(context.getString(R.string.PersonalBest), "PersonalBest");
		myMap.put(context.getString(R.string.CorsaTarget), "CorsaTarget");
		myMap.put(context.getString(R.string.SaltoTarget), "SaltoTarget");
		myMap.put(context.getString(R.string.LancioTarget), "LancioTarget");
		myMap.put(context.getString(R.string.EsercitazioneTarget), "EsercitazioneTarget");
		
		myMap.put(context.getString(R.string.Esercizio), "Esercizio");
		
		//Abbinamento
		myMap.put(context.getString(R.string.ModelloCorsaVeloce), "ModelloCorsaVeloce");
		
		//Categoria
		myMap.put(context.getString(R.string.CategoriaFidal), "CategoriaFidal");
		myMap.put(context.getString(R.string.CategoriaIaaf), "CategoriaIaaf");
		return myMap;
	}
	
	private static HashMap<String, String> createMapClassDisplayNameFromClassModelName(Context context) {
		// The inverse of the map above, with the same 25 pairs. A class added to one map but not
		// the other returns null in one direction.
		HashMap<String, String> myMap = new HashMap<String, String>();
		//Anagrafica
		myMap.put("EndUserAgreement", context.getString(R.string.EndUserAgreement));
		myMap.put("OnlyOnceWorkTable", context.getString(R.string.OnlyOnceWork));
		myMap.put("Atleta", context.getString(R.string.Atleta));
		myMap.put("Categoria", context.getString(R.string.Categoria));
		myMap.put("ParametriFisici", context.getString(R.string.ParametriFisici));
		//Evento
		myMap.put("Luogo", context.getString(R.string.Luogo));
		myMap.put("Gara", context.getString(R.string.Gara));
		myMap.put("Allenamento", context.getString(R.string.Allenamento));
		myMap.put("Serie", context.getString(R.string.Serie));
		//Prova
		myMap.put("Corsa", context.getString(R.string.Corsa));
		myMap.put("Salto", context.getString(R.string.Salto));
		myMap.put("Lancio", context.getString(R.string.Lancio));
		myMap.put("Esercitazione", context.getString(R.string.Esercitazione));
		myMap.put("CorsaLap", context.getString(R.string.CorsaLap));
		myMap.put("CorsaLapFlatMode", context.getString(R.string.CorsaLapFlatMode));
		myMap.put("CorsaLapOstacoli", context.getString(R.string.CorsaLapOstacoli));
		myMap.put("PersonalBest", context.getString(R.string.PersonalBest));
		myMap.put("CorsaTarget", context.getString(R.string.CorsaTarget));
		myMap.put("SaltoTarget", context.getString(R.string.SaltoTarget));
		myMap.put("LancioTarget", context.getString(R.string.LancioTarget));
		myMap.put("EsercitazioneTarget", context.getString(R.string.EsercitazioneTarget));
		
		myMap.put("Esercizio", context.getString(R.string.Esercizio));
		
		//Abbinamento
		myMap.put("ModelloCorsaVeloce", context.getString(R.string.ModelloCorsaVeloce));
		
		//Categoria
		myMap.put("CategoriaFidal", context.getString(R.string.CategoriaFidal));
		myMap.put("CategoriaIaaf", context.getString(R.string.CategoriaIaaf));
		return myMap;
	}
	
	public static String getClassModelNameFromClassDisplayName(Context context, String displayName) {
		// The whole map of 25 resource lookups is rebuilt and thrown away on every call; the
		// result is null when displayName is not a known label.
		return createMapClassModelNameFromClassDisplayName(context).get(displayName);
	}
	public static String getClassDisplayNameFromClassModelName(Context context, String modelName) {
		// Same per-call rebuild; an unknown or abstract model name such as "Prova" gives null.
		return createMapClassDisplayNameFromClassModelName(context).get(modelName);
	}
	
	public static boolean isConcreteClass(String className) {
		// Starts as true, so every name outside the six roots below counts as concrete, including
		// unknown names. Null throws in the switch.
		boolean isConcreteClass = true;
		switch(className) {
		case "Evento": 
		case "Prova": 
		case "CorsaLap": 
		case "ProvaTarget": 
		case "Modello": 
		case "Categoria": isConcreteClass = false;
		break;
		}
		return isConcreteClass;
	 }
	
	
	/**
	 * Running, jumping and throwing modes and exercise types share one key space. A new code must
	 * not repeat an existing key, or the later put replaces the earlier.
	 */
	private static HashMap<String, String> createModProvaDisplayNameFromModProvaModelName(Context context) {
		HashMap<String, String> myMap = new HashMap<String, String>();
		//modalità corsa
		myMap.put("normale", context.getString(R.string.mod_prova_corsa_normale));
		myMap.put("ostacoli", context.getString(R.string.mod_prova_corsa_ostacoli));
		myMap.put("siepi", context.getString(R.string.mod_prova_corsa_siepi));
		myMap.put("zavorrata", context.getString(R.string.mod_prova_corsa_zavorrata));
		myMap.put("salita", context.getString(R.string.mod_prova_corsa_salita));
		myMap.put("lanciata", context.getString(R.string.mod_prova_corsa_lanciata));
		myMap.put("frequenza", context.getString(R.string.mod_prova_corsa_frequente));
		myMap.put("ampiezza", context.getString(R.string.mod_prova_corsa_ampiezza));
		myMap.put("balzata", context.getString(R.string.mod_prova_corsa_balzata));
		//modalità salto
		myMap.put("lungo", context.getString(R.string.mod_prova_salto_lungo));
		myMap.put("triplo", context.getString(R.string.mod_prova_salto_triplo));
		myMap.put("alto", context.getString(R.string.mod_prova_salto_alto));
		myMap.put("asta", context.getString(R.string.mod_prova_salto_asta));
		//modalità lancio
		myMap.put("giavellotto", context.getString(R.string.mod_prova_lancio_giavellotto));
		myMap.put("peso", context.getString(R.string.mod_prova_lancio_peso));
		myMap.put("disco", context.getString(R.string.mod_prova_lancio_disco));
		myMap.put("martello", context.getString(R.string.mod_prova_lancio_martello));
		//tipo esercitazione
		myMap.put("tipo_esercizio_forza", context.getString(R.string.esercitazione_mod_forza));
		myMap.put("tipo_esercizio_corsa", context.getString(R.string.esercitazione_mod_corsa));
		myMap.put("tipo_esercizio_salto", context.getString(R.string.esercitazione_mod_salto));
		myMap.put("tipo_esercizio_lancio", context.getString(R.string.esercitazione_mod_lancio));
		myMap.put("tipo_esercizio_generale", context.getString(R.string.esercitazione_mod_generale));
		
		
		return myMap;
	}
	
	private static HashMap<String, String> createModProvaModelNameFromModProvaDisplayName(Context context) {
		// Inverse of the mode map; entries must stay paired with it, or one direction returns
		// null.
		HashMap<String, String> myMap = new HashMap<String, String>();
		//modalità corsa
		myMap.put(context.getString(R.string.mod_prova_corsa_normale), "normale");
		myMap.put(context.getString(R.string.mod_prova_corsa_ostacoli), "ostacoli");
		myMap.put(context.getString(R.string.mod_prova_corsa_siepi), "siepi");
		myMap.put(context.getString(R.string.mod_prova_corsa_zavorrata), "zavorrata");
		myMap.put(context.getString(R.string.mod_prova_corsa_salita), "salita");
		myMap.put(context.getString(R.string.mod_prova_corsa_lanciata), "lanciata");
		myMap.put(context.getString(R.string.mod_prova_corsa_frequente), "frequenza");
		myMap.put(context.getString(R.string.mod_prova_corsa_ampiezza), "ampiezza");
		myMap.put(context.getString(R.string.mod_prova_corsa_balzata), "balzata");
		//modalità salto
		myMap.put(context.getString(R.string.mod_prova_salto_lungo), "lungo");
		myMap.put(context.getString(R.string.mod_prova_salto_triplo), "triplo");
		myMap.put(context.getString(R.string.mod_prova_salto_alto), "alto");
		myMap.put(context.getString(R.string.mod_prova_salto_asta), "asta");
		//modalità lancio
		myMap.put(context.getString(R.string.mod_prova_lancio_giavellotto), "giavellotto");
		myMap.put(context.getString(R.string.mod_prova_lancio_peso), "peso");
		myMap.put(context.getString(R.string.mod_prova_lancio_disco), "disco");
		myMap.put(context.getString(R.string.mod_prova_lancio_martello), "martello");
		//tipo esercitazione
		myMap.put(context.getString(R.string.esercitazione_mod_forza), "tipo_esercizio_forza");
		myMap.put(context.getString(R.string.esercitazione_mod_corsa), "tipo_esercizio_corsa");
		myMap.put(context.getString(R.string.esercitazione_mod_salto), "tipo_esercizio_salto");
		myMap.put(context.getString(R.string.esercitazione_mod_lancio), "tipo_esercizio_lancio");
		myMap.put(context.getString(R.string.esercitazione_mod_generale), "tipo_esercizio_generale");
		
		return myMap;
	}
	
	public static String getModProvaDisplayNameFromModProvaModelName(Context context, String modProvaModelName) {
		// Rebuilt per call; an unknown mode code returns null.
		return createModProvaDisplayNameFromModProvaModelName(context).get(modProvaModelName);
	}
	
	public static String getModProvaModelNameFromModProvaDisplayName(Context context, String modProvaDisplayName) {
		// Null when the label is not one of the mode resources, for example text from another
		// locale.
		return createModProvaModelNameFromModProvaDisplayName(context).get(modProvaDisplayName);
	}
	
	private static HashMap<String, String> createSessioneDisplayNameFromModProvaModelName(Context context) {
		HashMap<String, String> myMap = new HashMap<String, String>();
		// Session codes mattutina and pomeridiana mapped to their localized labels.
		myMap.put("mattutina", context.getString(R.string.sessione_mattutina));
		myMap.put("pomeridiana", context.getString(R.string.sessione_pomeridiana));
		return myMap;
	}
	
	private static HashMap<String, String> createSessioneModelNameFromModProvaDisplayName(Context context) {
		HashMap<String, String> myMap = new HashMap<String, String>();
		// Inverse of the session map, keyed by localized label.
		myMap.put(context.getString(R.string.sessione_mattutina), "mattutina");
		myMap.put(context.getString(R.string.sessione_pomeridiana), "pomeridiana");
		return myMap;
	}
	
	public static String getSessioneDisplayNameFromModProvaModelName(Context context, String sessioneModelName) {
		// Null for any code other than the two sessions.
		return createSessioneDisplayNameFromModProvaModelName(context).get(sessioneModelName);
	}
	
	public static String getSessioneModelNameFromModProvaDisplayName(Context context, String sessioneDisplayName) {
		return createSessioneModelNameFromModProvaDisplayName(context).get(sessioneDisplayName);
	}
	
	private static HashMap<String, String> createSessoDisplayNameFromModProvaModelName(Context context) {
		HashMap<String, String> myMap = new HashMap<String, String>();
		// Sex codes maschio and femmina mapped to their localized labels.
		myMap.put("maschio", context.getString(R.string.sesso_maschio));
		myMap.put("femmina", context.getString(R.string.sesso_femmina));
		return myMap;
	}
	
	private static HashMap<String, String> createSessoModelNameFromModProvaDisplayName(Context context) {
		HashMap<String, String> myMap = new HashMap<String, String>();
		// Inverse of the sex map; a label from another locale returns null.
		myMap.put(context.getString(R.string.sesso_maschio), "maschio");
		myMap.put(context.getString(R.string.sesso_femmina), "femmina");
		return myMap;
	}
	
	public static String getSessoDisplayNameFromModProvaModelName(Context context, String sessoModelName) {
		return createSessoDisplayNameFromModProvaModelName(context).get(sessoModelName);
	}
	
	public static String getSessoModelNameFromModProvaDisplayName(Context context, String sessoDisplayName) {
		return createSessoModelNameFromModProvaDisplayName(context).get(sessoDisplayName);
	}
	
	//only for Evento
	private static HashMap<String, String> createTipoEventoDisplayNameFromTipoEventoModelName(Context context) {
		// The codes equal the Evento subclass names, but the labels come from the tipo_evento_
		// resources, not the R.string.Gara and Allenamento used by the class-name maps. The two
		// kinds of display text can therefore differ.
		HashMap<String, String> myMap = new HashMap<String, String>();
		myMap.put("Gara", context.getString(R.string.tipo_evento_gara));
		myMap.put("Allenamento", context.getString(R.string.tipo_evento_allenamento));
		
		return myMap;
	}
	
	private static HashMap<String, String> createTipoEventoModelNameFromTipoEventoDisplayName(Context context) {
		HashMap<String, String> myMap = new HashMap<String, String>();
		// Inverse of the event-type map; only these two labels resolve, anything else gives null.
		myMap.put(context.getString(R.string.tipo_evento_gara), "Gara");
		myMap.put(context.getString(R.string.tipo_evento_allenamento), "Allenamento");
		
		return myMap;
	}
	
	//only for Evento
	public static String getTipoEventoDisplayNameFromTipoEventoModelName(Context context, String tipoEventoModelName) {
		// Rebuilt per call; a code other than Gara or Allenamento gives null.
		return createTipoEventoDisplayNameFromTipoEventoModelName(context).get(tipoEventoModelName);
	}
	
	public static String getTipoEventoModelNameFromTipoEventoDisplayName(Context context, String tipoEventoDisplayName) {
		// Returns "Gara" or "Allenamento" for a matching label, else null.
		return createTipoEventoModelNameFromTipoEventoDisplayName(context).get(tipoEventoDisplayName);
	}

	
}
