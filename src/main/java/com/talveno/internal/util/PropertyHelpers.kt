package com.talveno.internal.util

import kotlin.properties.ReadOnlyProperty
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KMutableProperty0
import kotlin.reflect.KProperty
import kotlin.reflect.KProperty0
import kotlin.reflect.KProperty1

/**
 * Gets the lambda that calls `property.get()`
 */
internal operator fun <Parent, Child> (() -> Parent).get(property: KProperty1<Parent, Child>): () -> Child =
    { property.get(this()) }

/**
 * Maps a property's read value
 */
internal infix fun <Owner, Implementation, Facade> KProperty0<Implementation>.map(
    transform: (Implementation) -> Facade
): ReadOnlyProperty<Owner, Facade> = ReadOnlyProperty { _, _ -> transform(this@map.get()) }

/**
 * Gets a deferred lambda that calls `transform` on each of [this]'s values
 */
internal fun <T, V> (() -> List<T>).mapEach(transform: (T) -> V): () -> List<V> =
    { this().map(transform) }

/**
 * Gets a deferred lambda that calls `transform` on each of [this]'s values
 */
@JvmName("mapEachSet")
internal fun <T, V> (() -> Set<T>).mapEach(transform: (T) -> V): () -> Set<V> =
    { this().map(transform).toSet() }

/**
 * Gets a deferred lambda that calls `transform` on each of [this]'s values
 */
@JvmName("mapEachNullable")
internal fun <T, V> (() -> List<T>?).mapEach(transform: (T) -> V) =
    { this()?.map(transform) }

/**
 * Non-extension forms of the helpers above, taking the mapped property as a parameter.
 */
@JvmName("mapForm")
internal fun <Owner, Implementation, Facade> map(
    property: KProperty0<Implementation>,
    transform: (Implementation) -> Facade
): ReadOnlyProperty<Owner, Facade> = property.map(transform)

@JvmName("mapEachForm")
internal fun <T, V> mapEach(property: () -> List<T>, transform: (T) -> V): () -> List<V> =
    property.mapEach(transform)

@JvmName("mapEachSetForm")
internal fun <T, V> mapEachSet(property: () -> Set<T>, transform: (T) -> V): () -> Set<V> =
    property.mapEach(transform)

@JvmName("mapEachNullableForm")
internal fun <T, V> (() -> List<T>?).mapEachNullable(transform: (T) -> V) = mapEach(transform)

@JvmName("propertyMapForm")
internal fun <Owner, Implementation, Facade> propertyMap(
    property: KMutableProperty0<Implementation>,
    toFacade: (Implementation) -> Facade,
    toInternal: (Facade) -> Implementation
): ReadWriteProperty<Owner, Facade> = property.map(toFacade, toInternal)

@JvmName("propertyMapExtension")
internal fun <Owner, Implementation, Facade> KMutableProperty0<Implementation>.propertyMap(
    toFacade: (Implementation) -> Facade,
    toInternal: (Facade) -> Implementation
): ReadWriteProperty<Owner, Facade> = map(toFacade, toInternal)

/**
 * Non-extension form of [KMutableProperty0.map] taking the mapped property as a parameter.
 */
@JvmName("propertyMap")
internal fun <Owner, Implementation, Facade> map(
    property: KMutableProperty0<Implementation>,
    toFacade: (Implementation) -> Facade,
    toInternal: (Facade) -> Implementation
): ReadWriteProperty<Owner, Facade> = property.map(toFacade, toInternal)

/**
 * Maps a mutable property to a different mutable property owned by a different receiving object.
 *
 * `getValue` will map [this] property's getter value to create the mapped getter value.
 * `setValue` will set [this] property's setter value by reversing the getter.
 *
 * @param toFacade mapping from [this] property getter to the mapped property getter
 * @param toInternal mapping from the mapped property setter value to [this] property's setter value
 */
internal fun <Owner, Implementation, Facade> KMutableProperty0<Implementation>.map(
    toFacade: (Implementation) -> Facade,
    toInternal: (Facade) -> Implementation
): ReadWriteProperty<Owner, Facade> = with(this) {
    // This holds no state of its own. Every get and set goes through the receiver property, so the
    // facade always reflects its current value.
    object : ReadWriteProperty<Owner, Facade> {
        /**
         * toFacade runs on every read, so any object it builds is rebuilt on each access.
         */
        override fun getValue(thisRef: Owner, property: KProperty<*>): Facade = toFacade(get())

        /**
         * Reading back yields toFacade(toInternal(value)), which equals value only when the two
         * mappings invert each other. For example, with toFacade = { it * 2 } and toInternal = {
         * it / 2 } on Ints, setting 6 reads back 6 but setting 7 also reads back 6.
         */
        override fun setValue(thisRef: Owner, property: KProperty<*>, value: Facade) {
            set(toInternal(value))
        }
    }
}

/**
 * [ReadOnlyProperty] helper that invokes [this]
 */
internal operator fun <T, V> (() -> V).getValue(thisRef: T, property: KProperty<*>) = invoke()
