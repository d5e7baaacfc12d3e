/*
 * Registers with Firebase components the parts SmartReplyGeneratorImpl needs. One component is an
 * engine provider built from the Context, zzhb and zzfz. Another is a GeneratorComponents holder
 * built from that provider, zzfz and c.k.k.a.c.d_2. The returned list also carries four prebuilt
 * components from zzfz, zzgg, zzfx and zzfw.
 */
package com.google.mlkit.nl.smartreply.component;

import android.content.Context;

import c.k.k.b.b.a.d_2;
import c.k.k.b.b.b.c_2;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.internal.mlkit_naturallanguage.zzfw;
import com.google.android.gms.internal.mlkit_naturallanguage.zzfx;
import com.google.android.gms.internal.mlkit_naturallanguage.zzfz;
import com.google.android.gms.internal.mlkit_naturallanguage.zzgg;
import com.google.android.gms.internal.mlkit_naturallanguage.zzhb;
import com.google.android.gms.internal.mlkit_naturallanguage.zzu;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.Dependency;
import com.google.mlkit.nl.smartreply.SmartReplyGeneratorImpl;

import java.util.List;

/**
 * Registers smart reply components.
 */
@KeepForSdk
public class SmartReplyComponentRegistrar implements ComponentRegistrar {

  @Override
  public List<Component<?>> getComponents() {
    // Provides the engine provider type that the generator component requires, so both must be
    // registered together.
    Component<?> engineProviderComponent =
        Component.builder(d_2.a_2.class)
            .add(Dependency.required(Context.class))
            .add(Dependency.required(zzhb.class))
            .add(Dependency.required(zzfz.class))
            .factory(c.k.k.b.b.b.d_2.zza)
            .build();

    // Its factory receives all three dependencies and yields the holder of engine provider,
    // metrics logger and options.
    Component<?> generatorComponent =
        Component.builder(SmartReplyGeneratorImpl.GeneratorComponents.class)
            .add(Dependency.required(d_2.a_2.class))
            .add(Dependency.required(zzfz.class))
            .add(Dependency.required(c.k.k.a.c.d_2.class))
            .factory(c_2.zza)
            .build();

    // Order in this list does not decide creation order; the runtime resolves dependencies by
    // declared type.
    return zzu.zza(
        engineProviderComponent,
        generatorComponent,
        zzfz.zza,
        zzgg.zza,
        zzfx.zza,
        zzfw.zza);
  }
}
