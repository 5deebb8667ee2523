/*
 * Maps a ReplicaInfo to its replica type through one shared instance; REPLICA_ATTRS wraps the
 * replicaType attribute id in a one-element array.
 */
package com.evsanor.pressreader.android.newspaperview;

import androidx.annotation.NonNull;

import com.evsanor.globe2go.android.R;

import mapping.Mapper;

import replica.ReplicaInfo;

public final class ReplicaTypeMapper implements Mapper {
  public static final int[] REPLICA_ATTRS = {R.attr.replicaType};
  public static final ReplicaTypeMapper INSTANCE = new ReplicaTypeMapper();

  @Override
  public Object apply(@NonNull Object obj) {
    return ((ReplicaInfo) obj).getReplicaType();
  }
}
