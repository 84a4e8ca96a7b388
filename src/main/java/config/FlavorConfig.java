/*
 * Build constants: eight string values named by one or two letters, a GA_ID string and six feature
 * flags.
 */
package config;

public class FlavorConfig {
    public static final String E = "86Z5lrpQ8wrRQsEf1+43mMh9Bxc8xtXmKdl6/kwLa8IYMNosi";
    public final static String A = "+Ihnw8a6nVwnmP1kVt4djJ7yyHrgrqb8wvXpYKjG3tl48UxEt";
    public static final String R = "llt5rhAM4QFpYQdnYmVaHcUOO9kJcGxhKR7JGcKPgSKMJ7cYa";
    public static final String KK = "IFj4p5Sl2CrPoJ+Pw37mz28ogZqdGmmgVQtCkbxx8a1r05WJs";
    public static final String M = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAt1O5F";
    public static final String T = "q6KtSw1LJLWSxLD2fqG7N4PfdEpeV0VGojNZecYvsRnzFdTKE";
    public static final String K = "9UmKEJ2O4M1R6yYJ5xRc03ITwRBABm24b5mKiUpTx6vvKecaM";

    public static final String AA = "H7u0oMRSVJseVu/PEzFYCCuddcwnaaEC8BpokO2c26QIDAQAB";
    /**
     * Every flag here is a static final true, so the compiler folds checks against them and drops
     * any branch taken only when a flag is false.
     */
    public static final boolean APP_INTRO_EXISTS = true;
    public static final boolean APP_FEATURE_AD = true;
    public static final boolean APP_FEATURE_IN_APP_BILLING = true;
    public static final boolean APP_FEATURE_RATING = true;
    public static final boolean APP_FEATURE_SEND_LOG = true;
    public static final boolean APP_FEATURE_WHAT_IS_NEW = true;
    public static final String GA_ID = "UA-00000000-0";
}
