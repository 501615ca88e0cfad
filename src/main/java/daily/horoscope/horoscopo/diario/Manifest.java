/*
 * Exposes one custom permission name as a compile-time string constant.
 */
package daily.horoscope.horoscopo.diario;

public final class Manifest { 
    public static final class permission {
        public static final String C2D_MESSAGE="daily.horoscope.horoscopo.diario.permission.C2D_MESSAGE";
    }
}
