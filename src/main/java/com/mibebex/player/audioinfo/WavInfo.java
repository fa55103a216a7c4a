/*
 * Reads a RIFF/WAVE header to turn a buffered byte count into seconds of audio. parseAudio, run
 * from the AudioInfo constructor, checks the RIFF tag and reads the fmt chunk size and byte rate
 * as little-endian values. It then searches for the data chunk and records its size.
 * calculateDuration counts everything outside the data chunk as header and divides the buffered
 * data bytes by the byte rate.
 */
package com.mibebex.player.audioinfo;

import java.io.IOException;

public class WavInfo extends AudioInfo{

    private  int bytesPerSecond;
    public static final String FLAG = "RIFF";
    /**
     * No initializer, so the size parseAudio sets during the superclass constructor is kept.
     */
    private  long dataSize ;

    public WavInfo(String path, long size) {
        super( path,  size);
    }
    @Override
    public void parseAudio() throws IOException {

        byte[] bss = new byte[4];
        raf.read(bss,0,4);
        String chunkID =  new String(bss);
        System.out.println("chunkID："+chunkID);

        if (FLAG.equals(chunkID)) {

            raf.seek(12);

            raf.read(bss,0,4);
            // Only three characters are compared, because the chunk ID is "fmt" followed by a
            // space.
            String subChunk1ID = new String(bss,0,3);
            System.out.println("subChunk1ID："+subChunk1ID);

            if("fmt".equals(subChunk1ID)) {

                //字节顺序是按照低位到高位
                raf.read(bss,0,4);
                String  hex = String.format("%02x", bss[3] &0xff)+
                        String.format("%02x", bss[2] &0xff)+
                        String.format("%02x", bss[1] &0xff)+
                        String.format("%02x", bss[0] &0xff);

                long subChunk1Size = Integer.parseInt(hex,16);
                System.out.println("subChunk1Size："+subChunk1Size);

                // Skips the 8 bytes after the size field, which puts the pointer on the byte rate
                // at offset 28.
                raf.skipBytes(8);



                raf.read(bss,0,4);
                hex =String.format("%02x", bss[3] &0xff)+
                        String.format("%02x", bss[2] &0xff)+
                        String.format("%02x", bss[1] &0xff)+
                        String.format("%02x", bss[0] &0xff);
                int  byteRate = Integer.parseInt(hex,16);
                bytesPerSecond = byteRate;

                System.out.println("byteRate："+byteRate);
                // Tries up to 1024 offsets from the end of the fmt chunk. Example: a fmt size of
                // 16 starts the search at 36.
                int  i=0;
                String subChunk2ID="";
                //查找的偏移最大可能1024
                while(i<1024) {
                    //20 + subChunk1Size
                    raf.seek(20+subChunk1Size+i);
                    raf.read(bss,0,4);
                    subChunk2ID = new String(bss);
                    System.out.println("subChunk2ID："+subChunk2ID);
                    i++;
                    // The 4-byte read has already moved the pointer past "data", so the next read
                    // gets the chunk size.
                    if ("data".equals(subChunk2ID)) {
                        break;
                    }
                }

                if ("data".equals(subChunk2ID)) {

                    raf.read(bss,0,4);

                    hex =String.format("%02x", bss[3] &0xff)+ String.format("%02x", bss[2] &0xff)+
                            String.format("%02x", bss[1] &0xff)+
                            String.format("%02x", bss[0] &0xff);

                    long  subChunk2Size = Integer.parseInt(hex,16);
                    dataSize = subChunk2Size;
                    System.out.println("subChunk2Size："+subChunk2Size);
                }else {
                    dataSize = 0;
                }
            }
        }
    }

    @Override
    protected float calculateDuration() {


        // Example: a file of 176444 bytes with 176400 data bytes has a 44-byte header. With 176400
        // bytes per second, 88244 buffered bytes give (88244 - 44) / 176400 = 0.5 seconds. With no
        // data chunk, dataSize is 0 and the whole file counts as header.
        long dataBufferCount = bufferCount- (fileSize - dataSize);
        // No byte rate: the file could not be opened, is not RIFF or has no "fmt" chunk. -1 as in
        // Mp3Info.
        if (bytesPerSecond == 0) return -1;

        return (dataBufferCount)*1F/bytesPerSecond;
    }
}
