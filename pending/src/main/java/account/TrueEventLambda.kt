/*
 * Emits a Progress(true) event on owner each time it is invoked, and ignores the Disposable passed
 * in.
 */
package account

import wp.Disposable

class TrueEventLambda(val owner: AccountViewModel) : Function1<Disposable?, Unit> {
    override fun invoke(disposable: Disposable?) {
        owner.emit(AccountEvent.Progress(true))
    }
}
