/*
 * Keys for lost-and-found queries: exactly the shared room occurrence keys.
 */
package com.obroro.todohotelmodel.model.criteria;

public abstract class ALostAndFoundCriteria extends ARoomOccurrenceCriteria {
}
