/*
 * Maps numeric profile property ids to display names. Each id constant is a case in a switch that
 * passes a string key, spelled exactly like the constant's name, to
 * IdsHelpers.getPropertyNameFromID with the given Context. Ids run from 1 to 83 with a few values
 * unassigned, plus 0 and 9999, which share one key. Any id without a case yields an empty string.
 */
package com.ixdatia.boys.utils;

import android.content.Context;

public class PropertyIdsHelper {

    /**
     * Both 0 and 9999 reach the same case, so either value yields the name for the pas_dentree
     * key.
     */
    public static final int pas_dentree_OLD = 0;
    public static final int pas_dentree = 9999;

    /**
     * Ids 1 to 6 form one consecutive block; like every constant here, each is a case label below,
     * so two constants with the same value would not compile.
     */
    public static final int mince = 1;
    public static final int normal = 2;
    public static final int athletique = 3;
    public static final int muscle = 4;
    public static final int dodu = 5;
    public static final int fort = 6;

    /**
     * Ids 7 to 14 continue the numbering without gaps.
     */
    public static final int caucasien = 7;
    public static final int asiatique = 8;
    public static final int latino = 9;
    public static final int meridional = 10;
    public static final int africain = 11;
    public static final int metis = 12;
    public static final int arabe = 13;
    public static final int indien = 14;

    /**
     * Ids 15 to 17.
     */
    public static final int gay = 15;
    public static final int bi = 16;
    public static final int hetero_curieux = 17;

    /**
     * Ids 18 to 23; the order of cases in the switch follows these declarations but does not
     * affect which case matches.
     */
    public static final int seulement_actif = 18;
    public static final int seulement_passif = 19;
    public static final int versatile = 20;
    public static final int no_sodo = 21;
    public static final int plutot_actif = 22;
    public static final int plutot_passif = 23;

    /**
     * Ids 24 to 28.
     */
    public static final int small = 24;
    public static final int medium = 25;
    public static final int large = 26;
    public static final int xlarge = 27;
    public static final int xxlarge = 28;

    /**
     * Ids 29 and 30 form a two-value block with their own cases.
     */
    public static final int oui = 29;
    public static final int non = 30;

    /**
     * Ids 31 to 35.
     */
    public static final int positif = 31;
    public static final int negatif = 32;
    public static final int incertain = 33;
    public static final int negatif_sous_prep = 34;
    public static final int positif_indetectable = 35;

    /**
     * Ids 36 to 50, the largest consecutive block.
     */
    public static final int sportswear = 36;
    public static final int sous_vetements = 37;
    public static final int fisting = 38;
    public static final int cuir = 39;
    public static final int sm = 40;
    public static final int lycra = 41;
    public static final int skets = 42;
    public static final int uniforme = 43;
    public static final int hors_milieu = 44;
    public static final int daddy = 45;
    public static final int punk = 46;
    public static final int costard_cravate = 47;
    public static final int bears = 48;
    public static final int lascar = 49;
    public static final int skin = 50;

    /**
     * Numbering jumps from 50 to 52; 51 has no constant or case, so it gets the default empty
     * string.
     */
    public static final int senior = 52;
    public static final int trans = 53;
    public static final int jeans = 54;
    public static final int grisonnants = 55;
    public static final int roux = 56;
    public static final int brun_clairs = 57;

    /**
     * 58 is skipped in the same way and also resolves to an empty string.
     */
    public static final int brun_fonces = 59;
    public static final int blond_fonces = 60;
    public static final int blond = 61;
    public static final int noirs = 62;
    public static final int rase_militaire = 63;
    public static final int moyen = 64;
    public static final int llong = 65;

    /**
     * 66 is skipped too; from here, 67 through 83 are consecutive.
     */
    public static final int chauve = 67;
    public static final int degarni = 68;
    public static final int lisse_rase = 69;
    public static final int pas_tres_poilu = 70;
    public static final int poilu = 71;
    public static final int tres_poilu = 72;
    public static final int sans_barbe = 73;
    public static final int barbe_de_three_jours = 74;
    public static final int moustache = 75;
    public static final int bouc = 76;
    public static final int longue_barbe = 77;
    public static final int bleus = 78;
    public static final int marrons = 79;
    public static final int gris = 80;

    public static final int verts = 81;
    public static final int autre = 82;
    /**
     * 83 is the highest id below 9999.
     */
    public static final int tous = 83;


    /**
     * Returns the looked-up name for propertyId, or an empty string for any value without a case.
     * Renaming a constant leaves its string key unchanged, since each key is a separate literal.
     */
    public static String getPropertyNameFromID(Context ctx,Integer propertyId)
    {
        String result ="";

        // Switching on an Integer unboxes it, so a null propertyId throws NullPointerException
        // before any case is tried.
        switch (propertyId)
        {
            // The two labels fall through to one body, so 0 and 9999 pass the identical key.
            case pas_dentree:
            case pas_dentree_OLD: result= IdsHelpers.getPropertyNameFromID(ctx,"pas_dentree");  break;

            // Each case assigns and breaks; a missing break would let the next case overwrite
            // result.
            case mince: result=  IdsHelpers.getPropertyNameFromID(ctx,"mince");  break;
            case normal: result=  IdsHelpers.getPropertyNameFromID(ctx,"normal");  break;
            case athletique: result=  IdsHelpers.getPropertyNameFromID(ctx,"athletique");  break;
            case muscle:result= IdsHelpers.getPropertyNameFromID(ctx,"muscle");  break;
            case dodu:result= IdsHelpers.getPropertyNameFromID(ctx,"dodu");  break;
            case fort:result= IdsHelpers.getPropertyNameFromID(ctx,"fort");  break;
            case caucasien: result= IdsHelpers.getPropertyNameFromID(ctx,"caucasien");  break;
            case asiatique: result= IdsHelpers.getPropertyNameFromID(ctx,"asiatique");  break;
            case latino: result= IdsHelpers.getPropertyNameFromID(ctx,"latino");  break;
            case meridional: result= IdsHelpers.getPropertyNameFromID(ctx,"meridional");  break;
            case africain:result= IdsHelpers.getPropertyNameFromID(ctx,"africain");  break;
            case metis: result= IdsHelpers.getPropertyNameFromID(ctx,"metis");  break;
            case arabe:result= IdsHelpers.getPropertyNameFromID(ctx,"arabe");  break;
            case indien: result= IdsHelpers.getPropertyNameFromID(ctx,"indien");  break;
            case gay: result= IdsHelpers.getPropertyNameFromID(ctx,"gay");  break;
            case bi: result= IdsHelpers.getPropertyNameFromID(ctx,"bi");  break;
            case hetero_curieux: result= IdsHelpers.getPropertyNameFromID(ctx,"hetero_curieux");  break;

            // Cases for ids 18 to 23, one per constant in that block.
            case seulement_actif: result= IdsHelpers.getPropertyNameFromID(ctx,"seulement_actif");  break;
            case seulement_passif: result= IdsHelpers.getPropertyNameFromID(ctx,"seulement_passif");  break;
            case versatile: result= IdsHelpers.getPropertyNameFromID(ctx,"versatile");  break;
            case no_sodo: result= IdsHelpers.getPropertyNameFromID(ctx,"no_sodo");  break;
            case plutot_actif: result= IdsHelpers.getPropertyNameFromID(ctx,"plutot_actif");  break;
            case plutot_passif: result= IdsHelpers.getPropertyNameFromID(ctx,"plutot_passif");  break;

            // e.g. propertyId 26 matches large and passes the key "large".
            case small: result= IdsHelpers.getPropertyNameFromID(ctx,"small");  break;
            case medium: result= IdsHelpers.getPropertyNameFromID(ctx,"medium");  break;
            case large:result= IdsHelpers.getPropertyNameFromID(ctx,"large");  break;
            case xlarge:result= IdsHelpers.getPropertyNameFromID(ctx,"xlarge");  break;
            case xxlarge:result= IdsHelpers.getPropertyNameFromID(ctx,"xxlarge");  break;

            // e.g. propertyId 29 matches oui and passes the key "oui".
            case oui: result= IdsHelpers.getPropertyNameFromID(ctx,"oui");  break;
            case non:result= IdsHelpers.getPropertyNameFromID(ctx,"non");  break;

            case positif: result= IdsHelpers.getPropertyNameFromID(ctx,"positif");  break;
            case negatif: result= IdsHelpers.getPropertyNameFromID(ctx,"negatif");  break;
            case incertain:result= IdsHelpers.getPropertyNameFromID(ctx,"incertain");  break;
            case negatif_sous_prep: result= IdsHelpers.getPropertyNameFromID(ctx,"negatif_sous_prep");  break;
            case positif_indetectable: result= IdsHelpers.getPropertyNameFromID(ctx,"positif_indetectable");  break;

            // The block from 36 to 50 has one case per id, in declaration order.
            case sportswear:result= IdsHelpers.getPropertyNameFromID(ctx,"sportswear");  break;
            case sous_vetements: result= IdsHelpers.getPropertyNameFromID(ctx,"sous_vetements");  break;
            case fisting: result= IdsHelpers.getPropertyNameFromID(ctx,"fisting");  break;
            case cuir: result= IdsHelpers.getPropertyNameFromID(ctx,"cuir");  break;
            case sm: result= IdsHelpers.getPropertyNameFromID(ctx,"sm");  break;
            case lycra: result= IdsHelpers.getPropertyNameFromID(ctx,"lycra");  break;
            case skets:result= IdsHelpers.getPropertyNameFromID(ctx,"skets");  break;
            case uniforme: result= IdsHelpers.getPropertyNameFromID(ctx,"uniforme");  break;
            case hors_milieu:result= IdsHelpers.getPropertyNameFromID(ctx,"hors_milieu");  break;
            case daddy:result= IdsHelpers.getPropertyNameFromID(ctx,"daddy");  break;
            case punk: result= IdsHelpers.getPropertyNameFromID(ctx,"punk");  break;
            case costard_cravate: result= IdsHelpers.getPropertyNameFromID(ctx,"costard_cravate");  break;
            case bears:result= IdsHelpers.getPropertyNameFromID(ctx,"bears");  break;
            case lascar:result= IdsHelpers.getPropertyNameFromID(ctx,"lascar");  break;
            case skin:result= IdsHelpers.getPropertyNameFromID(ctx,"skin");  break;

            // After skin (50), the next case is senior (52); 51 falls to default.
            case senior:result= IdsHelpers.getPropertyNameFromID(ctx,"senior");  break;
            case trans: result= IdsHelpers.getPropertyNameFromID(ctx,"trans");  break;
            case jeans:result= IdsHelpers.getPropertyNameFromID(ctx,"jeans");  break;
            case grisonnants:result= IdsHelpers.getPropertyNameFromID(ctx,"grisonnants");  break;
            case roux:result= IdsHelpers.getPropertyNameFromID(ctx,"roux");  break;
            case brun_clairs:result= IdsHelpers.getPropertyNameFromID(ctx,"brun_clairs");  break;
            // brun_clairs (57) is followed by brun_fonces (59); 58 falls to default.
            case brun_fonces:result= IdsHelpers.getPropertyNameFromID(ctx,"brun_fonces");  break;
            case blond_fonces:result= IdsHelpers.getPropertyNameFromID(ctx,"blond_fonces");  break;
            case blond: result= IdsHelpers.getPropertyNameFromID(ctx,"blond");  break;
            case noirs: result= IdsHelpers.getPropertyNameFromID(ctx,"noirs");  break;
            case rase_militaire: result= IdsHelpers.getPropertyNameFromID(ctx,"rase_militaire");  break;
            case moyen:result= IdsHelpers.getPropertyNameFromID(ctx,"moyen");  break;
            case llong: result= IdsHelpers.getPropertyNameFromID(ctx,"llong");  break;

            // After llong (65), the next case is chauve (67); 66 falls to default.
            case chauve: result= IdsHelpers.getPropertyNameFromID(ctx,"chauve");  break;
            case degarni:result= IdsHelpers.getPropertyNameFromID(ctx,"degarni");  break;
            case lisse_rase:result= IdsHelpers.getPropertyNameFromID(ctx,"lisse_rase");  break;
            case pas_tres_poilu: result= IdsHelpers.getPropertyNameFromID(ctx,"pas_tres_poilu");  break;
            case poilu: result= IdsHelpers.getPropertyNameFromID(ctx,"poilu");  break;
            case tres_poilu: result= IdsHelpers.getPropertyNameFromID(ctx,"tres_poilu");  break;
            case sans_barbe:result= IdsHelpers.getPropertyNameFromID(ctx,"sans_barbe");  break;
            case barbe_de_three_jours: result= IdsHelpers.getPropertyNameFromID(ctx,"barbe_de_three_jours");  break;
            case moustache:result= IdsHelpers.getPropertyNameFromID(ctx,"moustache");  break;
            case bouc:result= IdsHelpers.getPropertyNameFromID(ctx,"bouc");  break;
            case longue_barbe:result= IdsHelpers.getPropertyNameFromID(ctx,"longue_barbe");  break;
            case bleus:result= IdsHelpers.getPropertyNameFromID(ctx,"bleus");  break;
            case marrons:result= IdsHelpers.getPropertyNameFromID(ctx,"marrons");  break;
            case gris:result= IdsHelpers.getPropertyNameFromID(ctx,"gris");  break;

            case verts:result= IdsHelpers.getPropertyNameFromID(ctx,"verts");  break;
            case autre:result= IdsHelpers.getPropertyNameFromID(ctx,"autre");  break;
            case tous: result= IdsHelpers.getPropertyNameFromID(ctx,"tous");  break;


            // For 51, 58, 66, negative values, and values above 83 other than 9999, result is set
            // to the empty string without calling IdsHelpers.
            default: result = "";


        }
        // The only return; every path reaches it with result assigned, either by a case or by
        // default.
        return result;

    }

}
