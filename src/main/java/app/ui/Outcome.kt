package app.ui

/** How a payment operation ended: a Success with its data, or an error (outcome.ErrorResult). */
abstract class Outcome
