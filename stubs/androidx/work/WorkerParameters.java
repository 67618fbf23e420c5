// Stand-in for androidx.work's WorkerParameters (an AAR on Google's Maven): what a worker is started with.
package androidx.work;

public final class WorkerParameters {
    final Data inputData;

    WorkerParameters(Data inputData) {
        this.inputData = inputData;
    }
}
