// Stand-in for the internal SDK's query engine: a small DQL subset, parsed and run on in-memory
// documents (plain values as SerializationHelpers.cborToAny gives them).
package com.talveno.internal

import com.talveno.internal.error.InternalDittoErrorFactory
import com.talveno.internal.error.InternalDittoErrorReason.StoreErrorReason
import com.talveno.internal.serialization.InternalDittoCborSerializable
import com.talveno.internal.serialization.SerializationHelpers
import java.util.UUID

/**
 * The documents of a store: collection name to documents keyed by their `_id`, in insertion order.
 * Documents are never changed in place: a write replaces them, so a copy is a snapshot.
 */
internal class DqlDocuments(
    val collections: MutableMap<String, LinkedHashMap<InternalDittoCborSerializable, Map<String, Any?>>> = HashMap(),
) {
    fun copy() = DqlDocuments(collections.mapValuesTo(HashMap()) { LinkedHashMap(it.value) })
}

internal sealed class DqlStatement(val collection: String) {
    class Select(collection: String, val where: List<Condition>, val orderBy: List<String>?, val descending: Boolean, val limit: Operand?) :
        DqlStatement(collection)

    class Insert(collection: String, val document: Operand, val updateOnConflict: Boolean) : DqlStatement(collection)

    class Update(collection: String, val assignments: List<Pair<List<String>, Operand>>, val where: List<Condition>) :
        DqlStatement(collection)

    class Delete(collection: String, val where: List<Condition>) : DqlStatement(collection)

    class Condition(val path: List<String>, val operator: String, val operand: Operand)

    sealed class Operand {
        data class Parameter(val name: String) : Operand()
        data class Literal(val value: Any?) : Operand()
    }
}

/** What a statement gave: the documents read, the ids written and the collection it changed. */
internal class DqlOutcome(
    val documents: List<Map<String, Any?>>,
    val mutatedIds: List<InternalDittoCborSerializable>,
    val changedCollection: String?,
)

/**
 * Parses and runs `SELECT * FROM c [WHERE cond [AND cond]…] [ORDER BY f [ASC|DESC]] [LIMIT n]`,
 * `INSERT INTO c DOCUMENTS (:doc) [ON ID CONFLICT DO UPDATE]`, `UPDATE c SET f = v [, …] WHERE cond`
 * and `DELETE FROM c WHERE cond`, where a cond compares a (dotted) field with `= != < <= > >=`
 * against a `:name` argument or a literal.
 */
internal class DqlEngine(private val errorFactory: InternalDittoErrorFactory<*>) {

    fun parse(query: String): DqlStatement = Parser(tokenize(query)).statement()

    fun run(statement: DqlStatement, arguments: Map<String, Any?>, documents: DqlDocuments, readOnly: Boolean): DqlOutcome {
        val name = statement.collection
        if (statement is DqlStatement.Select) {
            var found = documents.collections[name]?.values.orEmpty().filter { matches(it, statement.where, arguments) }
            statement.orderBy?.let { path ->
                val ascending = Comparator<Map<String, Any?>> { a, b -> order(field(a, path), field(b, path)) }
                found = found.sortedWith(if (statement.descending) ascending.reversed() else ascending)
            }
            statement.limit?.let { limit ->
                val n = value(limit, arguments)
                if (n !is Long || n < 0) fail(StoreErrorReason.QueryInvalid("LIMIT must be a non-negative integer"))
                found = found.take(n.coerceAtMost(Int.MAX_VALUE.toLong()).toInt())
            }
            return DqlOutcome(found, emptyList(), null)
        }
        if (readOnly) fail(StoreErrorReason.TransactionReadOnly("A read-only transaction cannot run: ${statement::class.simpleName}"))
        val collection = documents.collections.getOrPut(name) { LinkedHashMap() }
        val mutated = mutableListOf<InternalDittoCborSerializable>()
        when (statement) {
            is DqlStatement.Insert -> {
                @Suppress("UNCHECKED_CAST")
                val given = value(statement.document, arguments) as? Map<String, Any?>
                    ?: fail(StoreErrorReason.QueryArgumentsInvalid)
                val document = if ("_id" in given) given else linkedMapOf<String, Any?>("_id" to UUID.randomUUID().toString()) + given
                val id = SerializationHelpers.anyToCbor(document["_id"])
                val existing = collection[id]
                if (existing != null && !statement.updateOnConflict) {
                    fail(StoreErrorReason.QueryError("A document with _id ${SerializationHelpers.cborToJsonString(id)} already exists in $name"))
                }
                collection[id] = if (existing != null) existing + document else document
                mutated += id
            }
            is DqlStatement.Update -> for ((id, document) in collection.entries.toList()) {
                if (!matches(document, statement.where, arguments)) continue
                collection[id] = statement.assignments.fold(document) { doc, (path, operand) -> assign(doc, path, value(operand, arguments)) }
                mutated += id
            }
            is DqlStatement.Delete -> for ((id, document) in collection.entries.toList()) {
                if (matches(document, statement.where, arguments)) collection.remove(id)?.let { mutated += id }
            }
            is DqlStatement.Select -> Unit
        }
        return DqlOutcome(emptyList(), mutated, name.takeIf { mutated.isNotEmpty() })
    }

    private fun matches(document: Map<String, Any?>, conditions: List<DqlStatement.Condition>, arguments: Map<String, Any?>) =
        conditions.all { condition ->
            val left = field(document, condition.path)
            val right = value(condition.operand, arguments)
            when (condition.operator) {
                "=" -> same(left, right)
                "!=" -> !same(left, right)
                else -> comparable(left, right) && order(left, right).let {
                    when (condition.operator) {
                        "<" -> it < 0
                        "<=" -> it <= 0
                        ">" -> it > 0
                        else -> it >= 0
                    }
                }
            }
        }

    private fun value(operand: DqlStatement.Operand, arguments: Map<String, Any?>): Any? = when (operand) {
        is DqlStatement.Operand.Literal -> operand.value
        is DqlStatement.Operand.Parameter ->
            if (operand.name in arguments) arguments[operand.name] else fail(StoreErrorReason.QueryArgumentsInvalid)
    }

    private fun field(document: Map<String, Any?>, path: List<String>): Any? =
        path.fold(document as Any?) { value, key -> (value as? Map<*, *>)?.get(key) }

    @Suppress("UNCHECKED_CAST")
    private fun assign(document: Map<String, Any?>, path: List<String>, value: Any?): Map<String, Any?> =
        LinkedHashMap(document).also {
            it[path[0]] = if (path.size == 1) value else assign(document[path[0]] as? Map<String, Any?> ?: emptyMap(), path.drop(1), value)
        }

    private fun number(value: Any?): Double? = when (value) {
        is Number -> value.toDouble()
        is ULong -> value.toDouble()
        else -> null
    }

    private fun same(a: Any?, b: Any?): Boolean = when {
        a is Long && b is Long -> a == b
        number(a) != null && number(b) != null -> number(a) == number(b)
        else -> SerializationHelpers.anyToCbor(a) == SerializationHelpers.anyToCbor(b)
    }

    private fun comparable(a: Any?, b: Any?) =
        (number(a) != null && number(b) != null) || (a is String && b is String) || (a is Boolean && b is Boolean)

    /** Orders values: null, booleans, numbers, strings, then anything else (by its JSON text). */
    private fun order(a: Any?, b: Any?): Int {
        fun rank(v: Any?) = when {
            v == null -> 0
            v is Boolean -> 1
            number(v) != null -> 2
            v is String -> 3
            else -> 4
        }
        return when {
            rank(a) != rank(b) -> rank(a).compareTo(rank(b))
            a is Long && b is Long -> a.compareTo(b)
            a is Boolean && b is Boolean -> a.compareTo(b)
            number(a) != null -> number(a)!!.compareTo(number(b)!!)
            a is String && b is String -> a.compareTo(b)
            a == null -> 0
            else -> SerializationHelpers.cborToJsonString(SerializationHelpers.anyToCbor(a))
                .compareTo(SerializationHelpers.cborToJsonString(SerializationHelpers.anyToCbor(b)))
        }
    }

    private fun fail(reason: StoreErrorReason): Nothing = throw errorFactory.createError(reason)

    private class Token(val text: String, val kind: Kind) {
        enum class Kind { WORD, PARAMETER, STRING, NUMBER, SYMBOL }
    }

    private fun tokenize(query: String): List<Token> {
        val tokens = mutableListOf<Token>()
        var at = 0
        while (true) {
            while (at < query.length && query[at].isWhitespace()) at++
            if (at >= query.length) return tokens
            val match = TOKEN.matchAt(query, at) ?: fail(StoreErrorReason.QueryInvalid("Unexpected '${query[at]}' at $at in: $query"))
            val kind = Token.Kind.entries[match.groups.indexOfLast { it != null } - 1]
            tokens += Token(if (kind == Token.Kind.STRING) match.value.drop(1).dropLast(1).replace("''", "'") else match.value, kind)
            at = match.range.last + 1
        }
    }

    private inner class Parser(private val tokens: List<Token>) {
        private var at = 0

        fun statement(): DqlStatement {
            val statement = when (val verb = tokens.firstOrNull()?.text?.uppercase()) {
                "SELECT" -> select()
                "INSERT" -> insert()
                "UPDATE" -> update()
                "DELETE" -> delete()
                else -> fail(StoreErrorReason.QueryNotSupported("Statement not supported: ${verb ?: "(empty)"}"))
            }
            if (at < tokens.size) invalid("Unexpected '${tokens[at].text}'")
            return statement
        }

        private fun select(): DqlStatement {
            expect("SELECT"); expect("*"); expect("FROM")
            val collection = name()
            val where = if (accept("WHERE")) conditions() else emptyList()
            var orderBy: List<String>? = null
            var descending = false
            if (accept("ORDER")) {
                expect("BY")
                orderBy = path()
                descending = accept("DESC")
                if (!descending) accept("ASC")
            }
            val limit = if (accept("LIMIT")) operand() else null
            return DqlStatement.Select(collection, where, orderBy, descending, limit)
        }

        private fun insert(): DqlStatement {
            expect("INSERT"); expect("INTO")
            val collection = name()
            expect("DOCUMENTS"); expect("(")
            val document = operand()
            expect(")")
            val update = accept("ON")
            if (update) listOf("ID", "CONFLICT", "DO", "UPDATE").forEach(::expect)
            return DqlStatement.Insert(collection, document, update)
        }

        private fun update(): DqlStatement {
            expect("UPDATE")
            val collection = name()
            expect("SET")
            val assignments = mutableListOf<Pair<List<String>, DqlStatement.Operand>>()
            do {
                val path = path()
                if (path.first() == "_id") invalid("_id cannot be updated")
                expect("=")
                assignments += path to operand()
            } while (accept(","))
            expect("WHERE")
            return DqlStatement.Update(collection, assignments, conditions())
        }

        private fun delete(): DqlStatement {
            expect("DELETE"); expect("FROM")
            val collection = name()
            expect("WHERE")
            return DqlStatement.Delete(collection, conditions())
        }

        private fun conditions(): List<DqlStatement.Condition> {
            val conditions = mutableListOf<DqlStatement.Condition>()
            do {
                val path = path()
                val operator = next().takeIf { it.text in OPERATORS }?.text ?: invalid("Expected a comparison after ${path.joinToString(".")}")
                conditions += DqlStatement.Condition(path, operator, operand())
            } while (accept("AND"))
            return conditions
        }

        private fun operand(): DqlStatement.Operand {
            val token = next()
            return when (token.kind) {
                Token.Kind.PARAMETER -> DqlStatement.Operand.Parameter(token.text.drop(1))
                Token.Kind.STRING -> DqlStatement.Operand.Literal(token.text)
                Token.Kind.NUMBER -> DqlStatement.Operand.Literal(token.text.toLongOrNull() ?: token.text.toDouble())
                else -> when (token.text.lowercase()) {
                    "true" -> DqlStatement.Operand.Literal(true)
                    "false" -> DqlStatement.Operand.Literal(false)
                    "null" -> DqlStatement.Operand.Literal(null)
                    else -> invalid("Expected a value, found '${token.text}'")
                }
            }
        }

        private fun path(): List<String> = buildList {
            add(name())
            while (accept(".")) add(name())
        }

        private fun name(): String = next().takeIf { it.kind == Token.Kind.WORD }?.text ?: invalid("Expected a name")

        private fun next(): Token = tokens.getOrNull(at++) ?: invalid("Unexpected end of query")

        private fun accept(text: String): Boolean =
            (tokens.getOrNull(at)?.let { it.kind != Token.Kind.STRING && it.text.equals(text, ignoreCase = true) } == true)
                .also { if (it) at++ }

        private fun expect(text: String) {
            if (!accept(text)) invalid("Expected $text")
        }

        private fun invalid(message: String): Nothing = fail(StoreErrorReason.QueryInvalid(message))
    }

    private companion object {
        val OPERATORS = setOf("=", "!=", "<", "<=", ">", ">=")
        val TOKEN = Regex(
            """([A-Za-z_][A-Za-z0-9_]*)|(:[A-Za-z_][A-Za-z0-9_]*)|('(?:[^']|'')*')|(-?\d+(?:\.\d+)?(?:[eE][+-]?\d+)?)|(!=|<=|>=|[=<>(),.*])""",
        )
    }
}
