/*
 * Keys for discrepancy queries: exactly the shared room occurrence keys.
 */
package com.obroro.todohotelmodel.model.criteria;

public abstract class ADiscrepancyCriteria extends ARoomOccurrenceCriteria {
}
