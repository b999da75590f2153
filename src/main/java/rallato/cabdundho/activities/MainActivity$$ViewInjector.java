/*
 * Copies MainActivity's progress bar and recycler view, found by layout id, into its fields; reset
 * sets both fields back to null.
 */
package rallato.cabdundho.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import rallato.cabdundho.R;

public class MainActivity$$ViewInjector<T extends MainActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the target field in the error ButterKnife raises when the id is absent
    // or the cast fails.
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'mMaterialProgressBar'");
    target.mMaterialProgressBar = finder.castView(view, R.id.progress_bar, "field 'mMaterialProgressBar'");
    view = finder.findRequiredView(source, R.id.my_recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.my_recycler_view, "field 'mRecyclerView'");
  }

  @Override public void reset(T target) {
    target.mMaterialProgressBar = null;
    target.mRecyclerView = null;
  }
}
