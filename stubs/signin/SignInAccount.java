// Stand-in for the account that a sign-in provider (Google Sign-In, Facebook Login) hands back;
// those SDKs are not part of this build. The account picker is a plain dialog in which the user
// types the e-mail and name of the account; the id is derived from provider and e-mail and the
// token is fresh for each sign-in.
package signin;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class SignInAccount {
    public interface Callback {
        void onSignedIn(SignInAccount account);
    }

    private final String id;
    private final String token;
    private final String name;
    private final String email;

    SignInAccount(String provider, String email, String name) {
        this.email = email;
        this.name = name;
        this.id = UUID.nameUUIDFromBytes((provider + ":" + email).getBytes(StandardCharsets.UTF_8)).toString();
        this.token = UUID.randomUUID().toString();
    }

    public String getId() { return id; }
    public String getToken() { return token; }
    public String getName() { return name; }
    public String getEmail() { return email; }

    /** Asks for the account; nothing is reported when the dialog is cancelled. */
    static void pick(Activity activity, final String provider, String title, final Callback callback) {
        final EditText email = new EditText(activity);
        email.setHint("E-mail");
        email.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
        final EditText name = new EditText(activity);
        name.setHint("Name");
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(email);
        layout.addView(name);
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(layout)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> callback.onSignedIn(new SignInAccount(
                        provider, email.getText().toString().trim(), name.getText().toString().trim())))
                .show();
    }
}
