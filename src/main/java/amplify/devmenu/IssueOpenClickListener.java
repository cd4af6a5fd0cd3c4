/*
 * When clicked, opens a prefilled new-issue web page that carries the fragment's d() string in the
 * body query parameter and leaves the title empty.
 */
package amplify.devmenu;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.amplifyframework.devmenu.DevMenuFileIssueFragment;

public final class IssueOpenClickListener implements View.OnClickListener {
    public final DevMenuFileIssueFragment fragment;

    public IssueOpenClickListener(DevMenuFileIssueFragment devMenuFileIssueFragment) {
        this.fragment = devMenuFileIssueFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        DevMenuFileIssueFragment devMenuFileIssueFragment = this.fragment;
        String issueBody = devMenuFileIssueFragment.d();
        // Nothing opens for an empty string.
        if (!issueBody.isEmpty()) {
            // appendQueryParameter encodes the body, so spaces and line breaks survive in the
            // link.
            Uri uri = Uri.parse("https://github.com/aws-amplify/amplify-android/issues/new").buildUpon().appendQueryParameter("title", "").appendQueryParameter("body", issueBody).build();
            // If no installed app handles the VIEW intent, startActivity throws
            // ActivityNotFoundException.
            devMenuFileIssueFragment.startActivity(new Intent("android.intent.action.VIEW", uri));
        }
    }
}
