/*
 * Drives the help screens under Robolectric: the about screen, the manual it opens, and the
 * help-desk form that the manual's button starts. Each hop is checked through the intent the
 * shadow activity records, and the next screen is then built from that intent. The second test
 * carries one topic extra through all three screens, from the manual's start intent to the
 * help-desk intent and on into the outgoing mail intent.
 */
package com.garnevik.backcountrynavigator.xe.ui.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.garnevik.backcountrynavigator.xe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpScreensTest {

    @Test
    public void aboutShowsTheVersionAndOpensTheManual() {
        // setup() takes the activity through create, start, resume and visible, so the layout and
        // the support action bar exist before anything is read.
        BCHelpActivity activity = Robolectric.buildActivity(BCHelpActivity.class).setup().get();
        TextView version = activity.findViewById(R.id.tv_app_version_value);
        assertEquals("1.0", version.getText().toString());
        assertEquals(activity.getString(R.string.help_title), activity.getSupportActionBar().getTitle());
        activity.findViewById(R.id.buttonOpenManual).performClick();
        // getNextStartedActivity pops the intent that the click recorded; Robolectric does not
        // launch the manual, so only its target class is compared here.
        assertEquals(HelpManualActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void manualLoadsAndHelpDeskMailsTheTypedMessageWithItsExtras() throws Exception {
        // This extra has to be handed on; its value is checked again on the help-desk intent and
        // on the mail intent.
        Intent start = new Intent().putExtra("topic", "maps");
        HelpManualActivity manual = Robolectric.buildActivity(HelpManualActivity.class, start).setup().get();
        WebView web = manual.findViewById(R.id.webview);
        // The shadow WebView records the last loadUrl call and does not fetch anything, so this
        // checks only which address the manual asks for.
        assertEquals("https://manuals.example/help/navigator/", shadowOf(web).getLastLoadedUrl());

        manual.findViewById(R.id.fab_helpdesk).performClick();
        Intent next = shadowOf(manual).getNextStartedActivity();
        assertEquals(HelpDeskActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("maps", next.getStringExtra("topic"));

        // The desk is built from the recorded intent, because that is the only way the topic extra
        // reaches it.
        HelpDeskActivity desk = Robolectric.buildActivity(HelpDeskActivity.class, next).setup().get();
        EditText input = desk.findViewById(R.id.help_desk_input);
        // Sending with an empty input must start nothing and must put an error on the field.
        desk.findViewById(R.id.help_desk_send).performClick();
        assertNull(shadowOf(desk).getNextStartedActivity());
        assertNotNull(input.getError());

        input.setText("The map stays blank");
        desk.findViewById(R.id.help_desk_send).performClick();
        // Even with text present, nothing starts while no activity resolves a mailto SENDTO
        // intent.
        assertNull(shadowOf(desk).getNextStartedActivity()); // no mail app on the device

        ComponentName mailApp = new ComponentName("org.example.mail", "org.example.mail.Compose");
        shadowOf(desk.getPackageManager()).addActivityIfNotPresent(mailApp);
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        shadowOf(desk.getPackageManager()).addIntentFilterForActivity(mailApp, mailto);
        desk.findViewById(R.id.help_desk_send).performClick();
        Intent mail = shadowOf(desk).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The expected address is read from the help_desk_email resource, so changing that
        // resource needs no change here.
        assertEquals("mailto:" + desk.getString(R.string.help_desk_email), mail.getDataString());
        assertEquals("The map stays blank", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("maps", mail.getStringExtra("topic"));
    }
}
