/*
 * Maps each listed prayer to the string resource that holds its title, and lets a constant travel
 * through a Parcel. Only the title resource id is written out. Reading it back scans the constants
 * in declaration order and returns the first one whose id matches, so the resource ids must stay
 * distinct.
 */
package il.lanravio.TehillatHashem;

import android.os.Parcel;
import android.os.Parcelable;

public enum Prayer implements Parcelable {

    SHACHRIS(R.string.prayer_title_shacharit),
    MINCHA(R.string.prayer_title_mincha),
    ARVIT(R.string.prayer_title_arvit),
    BIRKAT_HAMAZON(R.string.prayer_title_birkatHammazon),
    SEFIRAT_HAOMER(R.string.prayer_title_sefiratHaomer),
    KRIAT_SHEMA_AL_HAMITA(R.string.prayer_title_krishme),
    ALL_BROCHOS(R.string.prayer_title_allBrochos),
    TEFILLAT_HADERECH(R.string.prayer_title_tefillatHaderech),
    RABENU_TAM(R.string.prayer_title_rabenuTam),
    CHILDREN_BRACHOT(R.string.prayer_title_brochosKatan),
    MINCHA_EREV_SHABES(R.string.prayer_title_minchaFridayEve),
    AVINU_MALKENU(R.string.prayer_title_avinuMalkenu),
    HAVDALAHA(R.string.prayer_title_havdalah),
    VEITEN_LECHA(R.string.prayer_title_veitenLecha),
    HADLAKAT_NEROS(R.string.prayer_title_hadlakatNerot),
    HADLAKAT_NEROS_CHANUKAHA(R.string.prayer_title_chanukah),
    KIDUSH_LEVANAHA(R.string.prayer_title_kiddushLevanah),
    BRIS(R.string.prayer_title_bris),
    NISSAN_NASI(R.string.prayer_title_nissanNassi),
    EYRUSIN_AND_KIDUSHIN(R.string.prayer_title_shevaBerochos),
    BIUR_CHOMETZ(R.string.prayer_title_biurChometz),
    ERUVIN(R.string.prayer_title_eruvin),
    KAPAROT(R.string.prayer_title_kaparot),
    PIDYON_HABEN(R.string.prayer_title_pidyon),
    HATARAT_NEDARIM(R.string.prayer_title_hataratNedarim),
    KADDISH_SHALEM(R.string.prayer_title_kaddishShalem),
    KADDISH_YATOM(R.string.prayer_title_kaddishYatom),
    KADDISH_DERABANAN(R.string.prayer_title_kaddishDerabanan),
    MISHNAYOS_YATOM(R.string.prayer_title_mishnayosYayom);

    /**
     * Title string resource id; it also serves as the parcel key that identifies the constant.
     */
    final int titleResId;

    Prayer(int titleResId) {
        this.titleResId = titleResId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags are ignored; the single int written here is all that createFromParcel reads
        // back.
        dest.writeInt(titleResId);
    }

    public static final Creator<Prayer> CREATOR = new Creator<Prayer>() {
        @Override
        public Prayer[] newArray(int size) {
            return new Prayer[size];
        }

        @Override
        public Prayer createFromParcel(Parcel source) {
            // Linear search over values(): an id written by writeToParcel always matches the
            // constant that wrote it, given distinct ids.
            int titleResId = source.readInt();
            for (Prayer prayer : Prayer.values()) {
                if (titleResId == prayer.getTitleResId()) {
                    return prayer;
                }
            }
            // Reached only when no constant carries the id read, so callers receive null rather
            // than an exception.
            return null;
        }
    };
}
