package app.onboarding

import android.view.View
import com.evsanor.pressreader.android.onboarding.PublicationCell
import com.evsanor.pressreader.android.reading.seltanix.comments.AddCommentView
import items.CommentItem
import app.ui.IssueMetadata

// kind 0 selects a publication, any other kind removes a comment item
class ItemClickListener: View.OnClickListener { constructor(obj1: Any, obj2: Any, obj3: Any, kind: Int) { this.kind = kind; this.owner = obj1; this.item = obj2; this.extra = obj3 } val kind: Int;  val owner: Any;  val item: Any;  val extra: Any;  override fun onClick(view: View) { var kind = this.kind; var owner = this.owner; var item = this.item; var extra = this.extra; when (kind) { 0 -> { owner as PublicationSelector; item as IssueMetadata; extra as PublicationCell; owner.listener?.onPublicationChosen(item); owner.updateSelection(extra, item); return }; else -> { owner as AddCommentView; item as View; extra as CommentItem; owner.itemsLayout.removeView(item); owner.items.remove(extra); return } } } }
