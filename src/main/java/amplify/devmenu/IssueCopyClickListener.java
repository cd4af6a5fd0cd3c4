/*
 * When clicked, copies the string returned by the fragment's d() to the system clipboard as plain
 * text, then shows a short confirmation toast using the context stored at construction.
 */
package amplify.devmenu;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.amplifyframework.devmenu.DevMenuFileIssueFragment;

public final class IssueCopyClickListener implements View.OnClickListener {
    public final Context context;
    public final DevMenuFileIssueFragment fragment;

    public IssueCopyClickListener(DevMenuFileIssueFragment devMenuFileIssueFragment, Context context) {
        this.fragment = devMenuFileIssueFragment;
        this.context = context;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        DevMenuFileIssueFragment devMenuFileIssueFragment = this.fragment;
        Context context = this.context;
        String issueBody = devMenuFileIssueFragment.d();
        // An empty string copies nothing and shows no toast.
        if (!issueBody.isEmpty()) {
            ((ClipboardManager) devMenuFileIssueFragment.b.c.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("Copied Text", issueBody));
            Toast.makeText(context, "Copied issue body to clipboard.", Toast.LENGTH_SHORT).show();
        }
    }
}
