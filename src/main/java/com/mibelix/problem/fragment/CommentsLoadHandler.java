/*
 * Handles the reply to a comment-list request. On success, the first return parameter of the
 * event, when present, replaces what the fragment's comment adapter holds. On failure, only the
 * event's message is shown.
 */
package com.mibelix.problem.fragment;

import com.mibelix.problem.activity.BaseActivity;
import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.bean.response.CommentBean;
import com.mibelix.problem.utils.CommonUtils;

import java.util.List;

/**
 * Loads the comments of a goal into the comment adapter.
 */
final class CommentsLoadHandler extends MyResponseHandler<CommentBean>
{
  final GoalTargetFragment fragment;

  @Override
  protected final void onEvent(Event event)
  {
    if (event.isSuccess())
    {
      // Index 0 holds the parsed list; getReturnParamAtIndex gives null rather than throwing when
      // no parameter was added, which is why the null check follows.
      List list = (List)event.getReturnParamAtIndex(0);
      // A null list leaves the comments already shown in place instead of clearing them.
      if (list != null)
        this.fragment.commentAdapter.replaceComments(list);
    }
    else
    {
      // On failure the old comments also stay visible.
      CommonUtils.showEventMessage(event);
    }
  }

  CommentsLoadHandler(GoalTargetFragment fragment, CommentBean bean, BaseActivity activity)
  {
    super(bean, false, activity);
    this.fragment = fragment;
  }
}
