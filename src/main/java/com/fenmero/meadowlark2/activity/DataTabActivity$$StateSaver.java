/*
 * Writes the activity's pictureUri into a saved-state Bundle under the key "pictureUri" and reads
 * it back under the same key. This lets the value survive the activity being recreated.
 * DataTabActivity starts both directions through StateSaver, from onSaveInstanceState and
 * onRestoreInstanceState.
 */
package com.fenmero.meadowlark2.activity;

import android.net.Uri;
import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

public class DataTabActivity$$StateSaver<T extends DataTabActivity> extends Injector.Object<T> {
  private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  private static final InjectionHelper HELPER = new InjectionHelper("com.fenmero.meadowlark2.activity.DataTabActivity$$StateSaver",BUNDLERS);

  @Override
  public void restore(T target, Bundle state) {
    // The key here must stay identical to the one save writes, or the restored field comes back
    // without the saved value.
    target.pictureUri = (Uri) HELPER.getParcelable(state, "pictureUri");
  }

  @Override
  public void save(T target, Bundle state) {
    HELPER.putParcelable(state, "pictureUri", target.pictureUri);
  }
}
