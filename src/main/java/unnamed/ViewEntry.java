/*
 * Pairs a key with a view and the group that view belongs to. bind is the one place that moves the
 * view, and it keeps the view's parent and the stored group in step.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * A cached view stored under its key, remembering the group it is bound to.
 */
public class ViewEntry
{
  public String key;
  private View view;
  private ViewGroup group;
  
  public ViewEntry(String paramString, View paramView, ViewGroup paramViewGroup)
  {
    this.key = paramString;
    this.view = paramView;
    this.group = paramViewGroup;
  }
  
  public View getView()
  {
    return this.view;
  }
  
  public ViewGroup getGroup()
  {
    return this.group;
  }
  
  /* Moves the view into the group, out of any other parent, and remembers the group. */
  public void bind(ViewGroup paramViewGroup)
  {
    ViewParent localParent = this.view.getParent();
    if (localParent != paramViewGroup)
    {
      // A view that has a parent must be removed first, because ViewGroup.addView throws for a
      // child that still has one. A null group just detaches the view.
      if (localParent instanceof ViewGroup) {
        ((ViewGroup)localParent).removeView(this.view);
      }
      if (paramViewGroup != null) {
        paramViewGroup.addView(this.view);
      }
    }
    this.group = paramViewGroup;
  }
}
