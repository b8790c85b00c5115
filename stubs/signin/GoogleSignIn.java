// Stand-in for Google Sign-In (the Google Play services SDK is not part of this build): picks an
// account through SignInAccount's dialog.
package signin;

import android.app.Activity;

public class GoogleSignIn {
    public static void signIn(Activity activity, SignInAccount.Callback callback) {
        SignInAccount.pick(activity, "google", "Sign in with Google", callback);
    }
}
