// Stand-in for Facebook Login (the Facebook SDK is not part of this build): picks an account
// through SignInAccount's dialog.
package signin;

import android.app.Activity;

public class FacebookLogin {
    public static void logIn(Activity activity, SignInAccount.Callback callback) {
        SignInAccount.pick(activity, "facebook", "Log in with Facebook", callback);
    }
}
