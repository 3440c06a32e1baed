/*
 * Guards the comment send button: it checks the fragment's selected goal and then the comment box,
 * shows a toast and stops at the first one missing, and only when both are present asks the
 * fragment to add the comment.
 */
package com.mibelix.problem.fragment;

import android.text.TextUtils;
import android.view.View;

import com.mibelix.problem.utils.CommonUtils;

/**
 * Click handler for sending a comment, checked in order: first a goal must be selected, then text
 * entered.
 */
final class CommentSendClickListener
  implements View.OnClickListener
{
  final GoalTargetFragment fragment;

  CommentSendClickListener(GoalTargetFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view)
  {
    if (this.fragment.selectedGoal == null)
    {
      // Without a selected goal the comment would have no target, so the request is not sent.
      CommonUtils.showToast("请选择您要评论的目标");
      return;
    }
    // TextUtils.isEmpty is true for a zero-length string, so a comment made only of spaces still
    // passes this check.
    if (TextUtils.isEmpty(this.fragment.commentEdit.getText().toString()))
    {
      CommonUtils.showToast("请输入评论内容");
      return;
    }
    // Reached only with a goal selected and a non-empty comment.
    GoalTargetFragment.addCommentOf(this.fragment);
  }
}
