/*
 * Maps any Throwable to a new, empty IssueLayout; the error itself is ignored.
 */
package app.automedia

import layout.IssueLayout

object EmptyOnError : xp.i_2<Throwable, IssueLayout> {
    override fun apply(t: Throwable) = IssueLayout()
}
