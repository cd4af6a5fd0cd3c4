/*
 * Sends the clicked view's navigation controller to the show_env_info destination; one stateless
 * INSTANCE is shared by every view.
 */
package amplify.devmenu;

import android.view.View;

import androidx.navigation.Navigation;

import com.amplifyframework.core.R;

public final class ShowEnvInfoClickListener implements View.OnClickListener {
    public static final ShowEnvInfoClickListener INSTANCE = new ShowEnvInfoClickListener();

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Navigation.findNavController(view).navigate(R.id.show_env_info);
    }
}
