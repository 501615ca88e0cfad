package daily.horoscope.horoscopo.diario;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
