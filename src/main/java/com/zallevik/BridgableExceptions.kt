/*
 * Groups marker exceptions for the map parsing functions, one class per kind of bad input, none
 * carrying a message.
 */
package com.zallevik

/**
 * The nested classes extend Exception directly, not this abstract class, so a caller must catch
 * each class by name.
 */
abstract class BridgableExceptions {
    class InvalidOrderIntent : Exception()
    class InvalidAppContext : Exception()
    class InvalidPurchaseUnitList : Exception()
    class InvalidPurchaseUnit : Exception()
    class InvalidUserAction : Exception()
    class InvalidShippingPreference : Exception()
    class InvalidItemCategory : Exception()
    class InvalidEnvironment : Exception()
    class InvalidItems : Exception()
    class InvalidAmount : Exception()
    class InvalidString : Exception()
    class InvalidUnitAmout : Exception()
    class InvalidBreakdown : Exception()
    class InvalidCurrencyCode : Exception()
    class InvalidOptions : Exception()
}
