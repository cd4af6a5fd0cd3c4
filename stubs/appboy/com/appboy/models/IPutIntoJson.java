package com.appboy.models;

/** Stand-in for the Appboy (Braze) SDK's interface of objects that give their JSON form. */
public interface IPutIntoJson<T> {
    T forJsonPut();
}
