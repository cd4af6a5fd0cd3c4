package com.fenmero.meadowlark2.controller;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fenmero.meadowlark2.model.Partner;

import java.util.List;

/**
 * This subclass keeps the List<Partner> element type at runtime so Jackson can
 * deserialize each element as a Partner.
 */
public final class PartnerListTypeReference extends TypeReference<List<Partner>> {
}
