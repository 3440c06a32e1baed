/*
 * Handles the reply to a comment post for GoalTargetFragment. On success it empties the fragment's
 * comment field and reloads the comments; on failure it shows the event's message. It reads the
 * fragment's fields directly, so it relies on sharing the fragment's package.
 */
package com.mibelix.problem.fragment;

import com.mibelix.problem.activity.BaseActivity;
import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.bean.response.EmptyBaseBean;
import com.mibelix.problem.utils.CommonUtils;

/**
 * Response handler for posting a comment.
 */
final class CommentAddHandler extends MyResponseHandler<EmptyBaseBean>
{
  final GoalTargetFragment fragment;

  @Override
  protected final void onEvent(Event event)
  {
    if (event.isSuccess())
    {
      // The input is cleared only after the server accepts it, so a failed post keeps the typed
      // text.
      this.fragment.commentEdit.setText("");
      GoalTargetFragment.loadCommentsOf(this.fragment);
      return;
    }
    CommonUtils.showEventMessage(event);
  }

  CommentAddHandler(GoalTargetFragment fragment, EmptyBaseBean bean, BaseActivity activity)
  {
    // The false flag and the activity are passed straight to the base handler.
    super(bean, false, activity);
    this.fragment = fragment;
  }
}
