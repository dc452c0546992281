/*
 * Wraps DynamicFragment so that its arguments, its manager and its recycler, swipe and search
 * views are filled in over the fragment lifecycle, and so that its UI calls run on the main thread
 * whatever thread makes them. onCreate injects the arguments and the manager before the base class
 * runs. onCreateView keeps the root view, onViewCreated binds the child views through the
 * view-changed notifier, and onDestroyView clears them again. The volatile viewDestroyed_ flag is
 * shared by every UI-routing override and lets their calls through only while a view exists.
 * Instances come from builder().
 */
package fr.zenberel.modules.dynamic.ui;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.DynamicManager_;
import fr.zenberel.modules.dynamic.core.model.Category;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DynamicFragment_
    extends DynamicFragment
    implements HasViews, OnViewChangedListener
{

  /**
   * Argument keys read by injectFragmentArguments_; a field changes only when its key is present
   * in the arguments bundle.
   */
  public static final String ANALYTICS_ARG = "analytics";
  public static final String IS_CUSTOMIZABLE_ARG = "customizable";
  public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
  public static final String OVERRIDE_TITLE_ARG = "moduleTitleArg";
  public static final String SOURCE_ID_ARG = "sourceIdArg";
  public static final String CATEGORY_ARG = "category";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Starts true and is false only from onCreateView until onDestroyView, so routed UI calls made
   * before a view exists or after it is gone are dropped.
   */
  private volatile boolean viewDestroyed_ = true;
  private View contentView_;

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // replaceNotifier makes this fragment's notifier the current one, so the registration in init_
    // goes to it; the previous notifier is restored once super.onCreate returns.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Runs before super.onCreate so the base class already sees the injected arguments and the
    // manager.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Without a root view, before onCreateView or after onDestroyView, every lookup returns null
    // instead of failing.
    if (contentView_ == null) {
      return null;
    }
    return (T) contentView_.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    viewDestroyed_ = false;
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Dropping the view references lets the torn-down hierarchy go while the fragment lives on,
    // and the flag set last makes queued UI tasks skip their work.
    contentView_ = null;
    recyclerView = null;
    swipe = null;
    search = null;
    viewDestroyed_ = true;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectFragmentArguments_();
    this.manager = DynamicManager_.getInstance_(getActivity());
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Binding happens after super.onViewCreated returns, so the base class's onViewCreated runs
    // before this class assigns the view fields.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    recyclerView = hasViews.internalFindViewById(R.id.recyclerView);
    swipe = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipe));
    search = ((EditText) hasViews.internalFindViewById(R.id.search));
    // Runs after the three fields are assigned, so it sees the current views.
    configureSwipeRefreshLayout();
  }

  private void injectFragmentArguments_() {
    // With no arguments bundle every field keeps its default, and a missing key also leaves its
    // field alone, so getLong's 0 for an absent key never overwrites sourceId.
    Bundle args = getArguments();
    if (args != null) {
      if (args.containsKey(SOURCE_ID_ARG)) {
        sourceId = args.getLong(SOURCE_ID_ARG);
      }
      if (args.containsKey(OVERRIDE_TITLE_ARG)) {
        overrideTitle = args.getString(OVERRIDE_TITLE_ARG);
      }
      if (args.containsKey(MODULE_MESSAGE_ARG)) {
        moduleMessage = args.getParcelable(MODULE_MESSAGE_ARG);
      }
      if (args.containsKey(IS_CUSTOMIZABLE_ARG)) {
        isCustomizable = args.getBoolean(IS_CUSTOMIZABLE_ARG);
      }
      if (args.containsKey(ANALYTICS_ARG)) {
        analytics = args.getString(ANALYTICS_ARG);
      }
      if (args.containsKey(CATEGORY_ARG)) {
        category = ((Category) args.getSerializable(CATEGORY_ARG));
      }
    }
  }

  @Override
  public void setTitle(final String title) {
    // On the main thread the base call runs at once; from any other thread it is posted with no
    // delay, and viewDestroyed_ is checked again when the task runs, so a view destroyed in
    // between turns the call into a no-op.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      if (!viewDestroyed_) {
        super.setTitle(title);
      }
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          if (!viewDestroyed_) {
            DynamicFragment_.super.setTitle(title);
          }
        }
      }
      , 0);
    }
  }

  @Override
  public void redirectDataModel(final BaseItem item, final int removeFragmentCount, @Nullable final Action action) {
    // Routed like setTitle: the redirect runs only on the main thread and only while the view
    // exists.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      if (!viewDestroyed_) {
        super.redirectDataModel(item, removeFragmentCount, action);
      }
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          if (!viewDestroyed_) {
            DynamicFragment_.super.redirectDataModel(item, removeFragmentCount, action);
          }
        }
      }
      , 0);
    }
  }

  @Override
  protected void refreshUI() {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      if (!viewDestroyed_) {
        super.refreshUI();
      }
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          if (!viewDestroyed_) {
            DynamicFragment_.super.refreshUI();
          }
        }
      }
      , 0);
    }
  }

  @Override
  protected void showError(final Exception exception) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      if (!viewDestroyed_) {
        super.showError(exception);
      }
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          if (!viewDestroyed_) {
            DynamicFragment_.super.showError(exception);
          }
        }
      }
      , 0);
    }
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<FragmentBuilder_, DynamicFragment>
  {

    @Override
    public DynamicFragment build() {
      DynamicFragment_ fragment_ = new DynamicFragment_();
      // Building this subclass is what makes the binding and routing above apply; this builder's
      // own setters write only the title override and the category.
      fragment_.setArguments(args);
      return fragment_;
    }

    public FragmentBuilder_ overrideTitle(String overrideTitle) {
      args.putString(OVERRIDE_TITLE_ARG, overrideTitle);
      return this;
    }

    public FragmentBuilder_ category(Category category) {
      args.putSerializable(CATEGORY_ARG, category);
      return this;
    }
  }
}
