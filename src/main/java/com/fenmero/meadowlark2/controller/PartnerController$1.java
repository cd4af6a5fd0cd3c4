package com.fenmero.meadowlark2.controller;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fenmero.meadowlark2.model.Partner;

import java.util.List;

/**
 * The anonymous subclass keeps the List<Partner> element type at runtime so Jackson can
 * deserialize each element as a Partner.
 */
public final class PartnerController$1 extends TypeReference<List<Partner>> {
}
