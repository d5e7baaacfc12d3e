/*
 * Supplies Firebase components for remote configuration. The list is assembled through zzu's
 * builder, starting from zzgv.zza and zzhb.zza and adding one component of type zzgr.zza. That
 * component requires zzfz.zza and is created by the factory a_2.zza.
 */
package com.google.mlkit.nl.smartreply.component;

import c.k.k.b.b.b.a_2;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.internal.mlkit_naturallanguage.zzfz;
import com.google.android.gms.internal.mlkit_naturallanguage.zzgr;
import com.google.android.gms.internal.mlkit_naturallanguage.zzgv;
import com.google.android.gms.internal.mlkit_naturallanguage.zzhb;
import com.google.android.gms.internal.mlkit_naturallanguage.zzt;
import com.google.android.gms.internal.mlkit_naturallanguage.zzu;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.Dependency;

import java.util.List;

/**
 * Registers the remote config components for smart reply.
 */
@KeepForSdk
public class RemoteConfigRegistrar implements ComponentRegistrar {

  @Override
  public List<Component<?>> getComponents() {
    zzt builder = (zzt) ((zzt) zzu.zzg().zza(zzgv.zza)).zza(zzhb.zza);

    // The builder calls return a wider type, so each result is cast back to zzt before chaining,
    // and the final zza produces the component list.
    return ((zzt) builder
        .zza(
            Component.builder(zzgr.zza.class)
                .add(Dependency.required(zzfz.zza.class))
                .factory(a_2.zza)
                .build()))
        .zza();
  }
}
